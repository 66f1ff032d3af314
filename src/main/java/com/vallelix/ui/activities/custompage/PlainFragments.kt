/*
 * Declares one fragment that adds nothing to Fragment.
 */
package com.vallelix.ui.activities.custompage

import androidx.fragment.app.Fragment

class CustomPageFragment : Fragment()
