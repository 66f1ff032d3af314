/*
 * One value for a screen's title, elevation, FAB state, back button flag and bottom navigation
 * flag.
 */
package com.vallelix.ui.activities

import com.vallelix.ui.view.FabState

data class ActivityConfiguration(
    val title: String,
    val elevation: Float,
    val fabState: FabState,
    val showBackButton: Boolean,
    val showBottomNavigation: Boolean
)
