/*
 * Declares an empty fragment; without overrides it creates no view.
 */
package com.vallelix.feature.alerts

import androidx.fragment.app.Fragment

class AlertsFragment : Fragment()
