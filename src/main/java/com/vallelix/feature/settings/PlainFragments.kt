/*
 * Declares three empty fragments, none overriding anything from Fragment.
 */
package com.vallelix.feature.settings

import androidx.fragment.app.Fragment

class SettingsAboutFragment : Fragment()
class SettingsFragment : Fragment()
class SettingsLegalFragment : Fragment()
