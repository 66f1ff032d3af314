/*
 * An empty fragment class; with no overrides it creates no view.
 */
package com.vallelix.feature.settings.dnd

import androidx.fragment.app.Fragment

class DndSettingsFragment : Fragment()
