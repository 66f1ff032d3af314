/*
 * Empty fragment subclass with no overrides; its default view is null.
 */
package com.vallelix.feature.event.list

import androidx.fragment.app.Fragment

class EventListFragment : Fragment()
