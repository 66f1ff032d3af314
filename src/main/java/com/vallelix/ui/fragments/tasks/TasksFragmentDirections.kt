/*
 * Builds the Tasks screen's navigation actions. One opens the create screen with a TaskOperation
 * stored as a Serializable argument under CreateTaskFragment.ARG_OPERATION. The other opens the
 * sort and filter screen with no arguments.
 */
package com.vallelix.ui.fragments.tasks

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import nl.vallelix.jappie.R

/** The Tasks screen's navigation actions, as Safe Args would generate them. */
object TasksFragmentDirections {

    /**
     * Being a data class, two directions with equal operations compare equal.
     */
    private data class ActionToCreateTaskScreen(val operation: TaskOperation) : NavDirections {
        override fun getActionId() = R.id.action_to_createTaskScreen

        override fun getArguments() = Bundle().apply { putSerializable(CreateTaskFragment.ARG_OPERATION, operation) }
    }

    fun actionToCreateTaskScreen(operation: TaskOperation): NavDirections = ActionToCreateTaskScreen(operation)

    fun actionTasksScreenToTaskSortAndFilterScreen(): NavDirections =
        ActionOnlyNavDirections(R.id.action_tasksScreen_to_taskSortAndFilterScreen)
}
