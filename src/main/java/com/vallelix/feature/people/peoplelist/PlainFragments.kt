/*
 * Declares a fragment with no body and no view.
 */
package com.vallelix.feature.people.peoplelist

import androidx.fragment.app.Fragment

class PeopleListFragment : Fragment()
