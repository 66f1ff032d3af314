/*
 * An empty fragment subclass with no overrides or state.
 */
package com.vallelix.feature.search.global.drilldown

import androidx.fragment.app.Fragment

class GlobalSearchDrilldownFragment : Fragment()
