/*
 * Holds the immutable view state for creating, updating or duplicating a task: the chosen
 * assignee, attachments split into files and media, a lifecycle Status, and OneShot events for
 * edits, tag selection and errors. Id handling is delegated to UiStateWithIdDelegate.
 */
package com.vallelix.viewmodel.tasks

import com.vallelix.feature.compose.message.ComposeAttachmentUiModel
import com.vallelix.ui.fragments.tasks.TaskType
import com.vallelix.ui.models.TaskAssigneeUiModel
import com.vallelix.ui.state.UiStateWithId
import com.vallelix.ui.state.UiStateWithIdDelegate
import com.vallelix.viewmodel.rx.OneShot
import java.util.Date

/**
 * View state for a create task
 */
data class CreateTaskState(
    val userModel: TaskAssigneeUiModel? = null,

    val isError: Boolean = false,
    val files: List<ComposeAttachmentUiModel> = emptyList(),
    val imagesAndVideos: List<ComposeAttachmentUiModel> = emptyList(),
    val attachmentIds: List<String> = emptyList(),

    val status: Status = Status.CanCreate,

    val editTaskTitle: OneShot<String> = OneShot.empty(),
    val editTaskDeadLine: OneShot<Date> = OneShot.empty(),

    val editTaskDescription: OneShot<String> = OneShot.empty(),
    val taskType: TaskType = TaskType.NONE,
    val tagsText: String = "",
    val openTagSelection: OneShot<ArrayList<String>> = OneShot.empty(),

    val error: OneShot<Throwable> = OneShot.empty()
) : UiStateWithId by UiStateWithIdDelegate() {

    /**
     * Computed once per instance from the two attachment lists, and copy() rebuilds it, so two
     * files plus three images give 5, which reaches the limit. attachmentIds are not counted.
     */
    val attachmentCount = files.size + imagesAndVideos.size

    val maxAttachmentCount = MAX_ATTACHMENT_COUNT

    /**
     * Sealed, so a when over Status must cover every subclass listed here or use else.
     */
    sealed class Status {
        object CanCreate : Status()
        object UploadingAttachment : Status()

        object CreatingTask : Status()

        object UpdatingTask : Status()

        /**
         * Task has been successfully created
         */
        object TaskCreateCompleted : Status()

        data class TaskUpdateCompleted(val newTitle: String) : Status()

        /**
         * Unlike the update result, this also carries the id of the new task.
         */
        data class TaskDuplicateCompleted(val taskEid: String, val newTitle: String) : Status()

        object FetchingTask : Status()

        object ErrorFetchingTask : Status()
    }

    companion object {
        private const val MAX_ATTACHMENT_COUNT = 5
    }
}
