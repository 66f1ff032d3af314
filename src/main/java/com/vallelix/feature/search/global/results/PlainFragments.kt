/*
 * Fragment subclass with no members; it shows nothing by default.
 */
package com.vallelix.feature.search.global.results

import androidx.fragment.app.Fragment

class GlobalSearchResultsFragment : Fragment()
