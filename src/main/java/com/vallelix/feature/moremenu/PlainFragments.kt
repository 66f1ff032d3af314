/*
 * An empty fragment with no overrides; it creates no view.
 */
package com.vallelix.feature.moremenu

import androidx.fragment.app.Fragment

class MoreMenuFragment : Fragment()
