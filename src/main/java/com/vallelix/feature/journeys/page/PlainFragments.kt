/*
 * A fragment subclass with no body, inheriting all Fragment defaults.
 */
package com.vallelix.feature.journeys.page

import androidx.fragment.app.Fragment

class JourneyPagerFragment : Fragment()
