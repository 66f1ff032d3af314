/*
 * Declares a fragment with no members; it builds no view.
 */
package com.vallelix.feature.journeys.detail.page

import androidx.fragment.app.Fragment

class JourneyPageFragment : Fragment()
