/*
 * A fragment subclass with no overrides, no state and no view.
 */
package com.vallelix.feature.tasks.duedate

import androidx.fragment.app.Fragment

class TaskDueDateFilterListFragment : Fragment()
