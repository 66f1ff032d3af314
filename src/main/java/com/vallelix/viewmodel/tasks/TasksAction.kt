/*
 * The requests the tasks screen posts to TasksInteractor. Every one except ShowCompletedTasks and
 * HideCompletedTasks names the network it applies to.
 */
package com.vallelix.viewmodel.tasks

sealed class TasksAction {
    data class SubscribeToData(val networkEid: String) : TasksAction()
    data class SubscribeToSortFilterOptions(val networkEid: String) : TasksAction()
    data class SubscribeToEmitter(val networkEid: String) : TasksAction()
    /**
     * page counts from 0: page 0 replaces the loaded list, and a higher page is added to it.
     * isPullToRefresh only reaches LoadingStarted.
     */
    data class LoadMyTasksData(val networkEid: String, val isPullToRefresh: Boolean, val page: Int) : TasksAction()
    data class LoadOtherTasksData(val networkEid: String, val isPullToRefresh: Boolean, val page: Int) : TasksAction()
    data class UpdateStatus(val networkEid: String, val taskEid: String, val completed: Boolean) : TasksAction()
    /**
     * These carry no network; the filter is stored for the network kept in the session.
     */
    object ShowCompletedTasks : TasksAction()
    object HideCompletedTasks : TasksAction()
    data class DeleteTask(val networkEid: String, val taskEid: String) : TasksAction()
    data class DeleteMyTask(val networkEid: String, val taskEid: String) : TasksAction()
    data class DeleteOtherTask(val networkEid: String, val taskEid: String) : TasksAction()
    data class LoadCreateTaskPermissions(val networkEid: String) : TasksAction()
}
