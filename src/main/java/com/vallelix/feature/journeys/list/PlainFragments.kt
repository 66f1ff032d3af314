/*
 * A bare fragment subclass with no overrides and no state.
 */
package com.vallelix.feature.journeys.list

import androidx.fragment.app.Fragment

class JourneyListFragment : Fragment()
