/*
 * Defines the closed set of result values for a task screen: a full load with both task lists,
 * feedback link and totals, per-list loading, paging and error events, single-task changes, a
 * filter count and task-creation permissions. Because the hierarchy is sealed, a `when` over
 * TasksResult can cover every case without an else branch.
 */
package com.vallelix.viewmodel.tasks

import com.vallelix.module.data.model.domain.TaskModel
import com.vallelix.storage.repository.task.TaskRepository

import java.net.URL

sealed class TasksResult {
    data class LoadingSucceeded(
        val activeUserEid: String,
        val myTasks: List<TaskModel>,
        val otherTasks: List<TaskModel>,
        val isFeedbackActive: Boolean,
        val feedbackUrl: URL?,
        val tasksTotalCount: TaskRepository.TasksTotalCount
    ) : TasksResult()

    /**
     * MyTasks is not itself a TasksResult; only its nested classes extend TasksResult, so matches
     * must name them as MyTasks.LoadingStarted and so on.
     */
    sealed class MyTasks {
        data class LoadingStarted(val isRefreshing: Boolean) : TasksResult()
        data class LoadingFinished(val isFirstPage: Boolean = false) : TasksResult()
        data class Error(val throwable: Throwable) : TasksResult()
        data class HasMoreChanged(val hasMore: Boolean) : TasksResult()
    }

    /**
     * Mirrors MyTasks for the other list, so each nested name is distinct only through its
     * OtherTasks prefix.
     */
    sealed class OtherTasks {
        data class LoadingStarted(val isRefreshing: Boolean) : TasksResult()
        data class LoadingFinished(val isFirstPage: Boolean = false) : TasksResult()
        data class Error(val throwable: Throwable) : TasksResult()
        data class HasMoreChanged(val hasMore: Boolean) : TasksResult()
    }

    /**
     * This top-level Error is not tied to either list, unlike MyTasks.Error and OtherTasks.Error.
     */
    data class Error(val throwable: Throwable) : TasksResult()

    data class NewTasksAvailable(val task: TaskModel?) : TasksResult()

    data class TaskStatusUpdated(val task: TaskModel) : TasksResult()

    data class TaskDeleted(val taskTitle: String) : TasksResult()

    data class SortAndFilterOptionsChanged(val filterCount: Int) : TasksResult()

    data class CreateTaskPermissions(
        val canAssignGroupTasks: Boolean,
        val canAssignIndividualTasks: Boolean
    ) : TasksResult()
}
