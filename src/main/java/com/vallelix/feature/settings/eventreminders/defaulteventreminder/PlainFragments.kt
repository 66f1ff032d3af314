/*
 * Bare fragment subclass that adds no members or behaviour.
 */
package com.vallelix.feature.settings.eventreminders.defaulteventreminder

import androidx.fragment.app.Fragment

class DefaultEventReminderSettingsFragment : Fragment()
