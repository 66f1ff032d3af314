/*
 * Declares an empty fragment; it overrides nothing and builds no view.
 */
package com.vallelix.feature.news.list

import androidx.fragment.app.Fragment

class NewsListFragment : Fragment()
