package com.vallelix.module.data.model.api.response

import com.vallelix.module.data.model.domain.TaskModel

/** One page of a task list, with both lists' totals and the feedback setting. */
data class TasksResponse(
    val tasks: List<TaskModel>,
    val hasMore: Boolean,
    val myTasksTotalCount: Int,
    val otherTasksTotalCount: Int,
    val feedbackActive: Boolean,
    val feedbackUrl: String?
)

data class CreateTaskPermissionsResponse(val canAssignGroupTasks: Boolean, val canAssignIndividualTasks: Boolean)

data class TaskUpdate(val type: String, val task: TaskModel)
