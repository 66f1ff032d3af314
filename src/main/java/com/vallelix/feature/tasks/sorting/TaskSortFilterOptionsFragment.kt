/*
 * Shows a single switch that reads and changes whether the activity's TasksViewModel lists only
 * pending tasks.
 */
package com.vallelix.feature.tasks.sorting

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.vallelix.viewmodel.tasks.TasksViewModel
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import nl.vallelix.jappie.R

/** The task list's filter: only pending tasks, or all. */
class TaskSortFilterOptionsFragment : Fragment() {

    @Inject
    lateinit var viewModelsFactory: ViewModelProvider.Factory

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        requireActivity().setTitle(R.string.TASK_SORT_AND_FILTER)
        // Keyed on the activity, so this is the same TasksViewModel instance that other screens of
        // this activity get.
        val viewModel = ViewModelProvider(requireActivity(), viewModelsFactory)[TasksViewModel::class.java]
        return SwitchCompat(requireContext()).apply {
            setText(R.string.TASK_FILTER_ONLY_PENDING)
            // setPadding takes pixels, so this spacing varies with screen density.
            setPadding(48, 48, 48, 48)
            // Set before the listener is attached, so showing the current state calls neither hide
            // nor show.
            isChecked = viewModel.showingOnlyPendingTasks
            setOnCheckedChangeListener { _, onlyPending ->
                if (onlyPending) viewModel.hideCompletedTasks() else viewModel.showCompletedTasks()
            }
        }
    }
}
