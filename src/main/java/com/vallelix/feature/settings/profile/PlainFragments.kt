/*
 * Declares two empty fragments, neither with members of its own.
 */
package com.vallelix.feature.settings.profile

import androidx.fragment.app.Fragment

class ProfileContactInfoFragment : Fragment()
class ProfileInfoFragment : Fragment()
