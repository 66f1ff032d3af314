/*
 * Holds the immutable state for a task screen split into two task lists, with one-shot events and
 * counts.
 */
package com.vallelix.viewmodel.tasks

import com.vallelix.module.data.model.domain.TaskModel
import com.vallelix.ui.models.TaskUiModel
import com.vallelix.ui.state.UiStateWithId
import com.vallelix.ui.state.UiStateWithIdDelegate
import com.vallelix.viewmodel.rx.OneShot

/**
 * UiStateWithId members come from a delegate built per instance, so copy() gets a fresh delegate,
 * and they take no part in data class equals or hashCode.
 */
data class TasksState(
    val myTasksState: TasksCollectionState,
    val otherTasksState: TasksCollectionState,
    val error: OneShot<Throwable>,
    val newTaskAvailable: OneShot<TaskModel>,
    val sortAndFilterOptionsChanged: OneShot<Unit>,
    val badgeCount: Int,
    val createTask: OneShot<CreateTaskState>,
    val myTasksTotalCount: Int,
    val otherTasksTotalCount: Int,
    val taskCompleted: OneShot<TaskModel>,
    val taskDeleted: OneShot<String>
) : UiStateWithId by UiStateWithIdDelegate() {

    /**
     * Paging and loading flags, held separately for each list.
     */
    data class TasksCollectionState(
        val items: List<TaskUiModel>,
        val isLoading: Boolean,
        val isRefreshing: Boolean,
        val resetScrollPosition: OneShot<Unit>,
        val areTasksEmpty: Boolean,
        val isLastPage: Boolean
    )

    /**
     * Assignment flags for task creation.
     */
    data class CreateTaskState(
        val canAssignGroupTasks: Boolean,
        val canAssignIndividualTasks: Boolean
    )
}
