/*
 * Empty fragment class; nothing overridden, so its default view is null.
 */
package com.vallelix.feature.journeys.overview

import androidx.fragment.app.Fragment

class JourneyOverviewFragment : Fragment()
