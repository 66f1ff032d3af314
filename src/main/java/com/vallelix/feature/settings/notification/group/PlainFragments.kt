/*
 * An empty fragment; nothing overridden, so it builds no view.
 */
package com.vallelix.feature.settings.notification.group

import androidx.fragment.app.Fragment

class GroupNotificationSettingsFragment : Fragment()
