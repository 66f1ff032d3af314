/*
 * Declares an empty dialog fragment that overrides nothing from DialogFragment.
 */
package com.vallelix.feature.settings.eventreminders.eventreminder

import androidx.fragment.app.DialogFragment

class EventReminderSettingsDialogFragment : DialogFragment()
