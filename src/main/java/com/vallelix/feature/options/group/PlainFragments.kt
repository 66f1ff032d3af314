/*
 * A fragment subclass with no members of its own.
 */
package com.vallelix.feature.options.group

import androidx.fragment.app.Fragment

class GroupOptionsFragment : Fragment()
