/*
 * An empty fragment class: nothing overridden, so it shows no view.
 */
package com.vallelix.feature.birthdays

import androidx.fragment.app.Fragment

class BirthdaysFragment : Fragment()
