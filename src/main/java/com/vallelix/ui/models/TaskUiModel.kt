/*
 * Holds the rows that the task list shows: a task row with its labels, due date, type and
 * permission flags, or a feedback row with a URL. TasksListFragment's adapter picks the view for a
 * row by which of the two it is.
 */
package com.vallelix.ui.models

import com.vallelix.ui.fragments.tasks.TaskType
import java.net.URL
import java.util.Date

/**
 * Sealed, so a when over a row covers exactly these two cases.
 */
sealed class TaskUiModel {
    data class TaskItemUiModel(
        val eid: String,
        val title: String,
        val isCompleted: Boolean,
        val assignedTaskLabel: String?,
        val completedByLabel: String?,
        val hasChangePermission: Boolean,
        val hasAttachments: Boolean,
        val isShared: Boolean,
        val isSplit: Boolean,
        val image: String?,
        val dueDate: Date?,
        val taskType: TaskType,
        val canShowActions: Boolean,
        val canEdit: Boolean,
        val canDelete: Boolean,
        val canDuplicate: Boolean,
        val authorName: String,
        val createdByMe: Boolean,
    ) : TaskUiModel()

    /**
     * The adapter opens this URL when the feedback row is tapped.
     */
    data class TaskFeedbackUiModel(val url: URL) : TaskUiModel()
}

/** An assignee as the create screen shows it. */
data class TaskAssigneeUiModel(val eid: String, val name: String)
