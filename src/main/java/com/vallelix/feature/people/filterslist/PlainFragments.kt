/*
 * Bare fragment subclass: nothing overridden, so its view is null.
 */
package com.vallelix.feature.people.filterslist

import androidx.fragment.app.Fragment

class SelectGroupsFragment : Fragment()
