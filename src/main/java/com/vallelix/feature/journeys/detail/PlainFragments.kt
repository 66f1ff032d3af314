/*
 * An empty fragment class that inherits every default from Fragment.
 */
package com.vallelix.feature.journeys.detail

import androidx.fragment.app.Fragment

class JourneyStepsFragment : Fragment()
