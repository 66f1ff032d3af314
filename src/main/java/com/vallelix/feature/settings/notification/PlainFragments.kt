/*
 * Fragment subclass with no body, keeping every Fragment default.
 */
package com.vallelix.feature.settings.notification

import androidx.fragment.app.Fragment

class NotificationSettingsFragment : Fragment()
