/*
 * Drives a two-tab task screen, "my" tasks and "other" tasks, by posting actions to the base view
 * model and folding the results it receives back into one immutable TasksState. Each public method
 * posts one action tagged with the network id read at construction. Results come back through
 * stateReducer, which copies the previous state. One-shot fields carry events such as errors,
 * scroll resets, completions, deletions and create requests, so each is handed out once. On a
 * successful load, domain tasks become UI items whose labels come from the string provider and
 * whose flags come from each task's permission string, and a feedback item may be placed at the
 * head of both lists.
 */
package com.vallelix.viewmodel.tasks

import com.vallelix.module.data.model.domain.HasTaskModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.TaskModel
import com.vallelix.ui.fragments.tasks.TaskOperation
import com.vallelix.ui.fragments.tasks.TaskType
import com.vallelix.ui.models.TaskUiModel
import com.vallelix.usecase.StringProvider
import com.vallelix.util.SharedStorageUtils
import com.vallelix.viewmodel.coroutines.CoViewModel
import com.vallelix.viewmodel.rx.OneShot
import java.net.URL

class TasksViewModel(
    private val interactor: TasksInteractor,
    sharedStorageUtils: SharedStorageUtils,
    val stringProvider: StringProvider,
) : CoViewModel<TasksAction, TasksResult, TasksState>(interactor) {
    /**
     * Read once with !!, so building the view model throws a NullPointerException if shared
     * storage holds no network id; every action posted below reuses this value.
     */
    private val networkEid = sharedStorageUtils.networkEid!!

    var taskListOperation: TaskOperation? = null

    /**
     * Asked of the interactor on every read rather than kept in state, so it reflects the
     * interactor's current setting.
     */
    val showingOnlyPendingTasks: Boolean
        get() = interactor.getShowOnlyPendingTasks()

    /**
     * Both tabs start with isLoading true and areTasksEmpty true, so the first state reads as
     * loading rather than as a finished empty result.
     */
    override fun getDefaultState() = TasksState(
        myTasksState = TasksState.TasksCollectionState(
            items = listOf(),
            isLoading = true,
            isRefreshing = false,
            resetScrollPosition = OneShot.empty(),
            areTasksEmpty = true,
            isLastPage = false,
        ),
        otherTasksState = TasksState.TasksCollectionState(
            items = listOf(),
            isLoading = true,
            isRefreshing = false,
            resetScrollPosition = OneShot.empty(),
            areTasksEmpty = true,
            isLastPage = false,
        ),
        error = OneShot.empty(),
        newTaskAvailable = OneShot.empty(),
        taskCompleted = OneShot.empty(),
        myTasksTotalCount = 0,
        otherTasksTotalCount = 0,
        sortAndFilterOptionsChanged = OneShot.empty(),
        badgeCount = 0,
        createTask = OneShot.empty(),
        taskDeleted = OneShot.empty()
    )

    /**
     * Every branch returns a copy, except a status update that is not a completion, which returns
     * the same state object.
     */
    override fun stateReducer(): (TasksState, TasksResult) -> TasksState = { state, result ->
        when (result) {
            is TasksResult.MyTasks.Error -> {
                // A tab-specific error clears only that tab's loading and refreshing flags; the
                // other tab's flags stay as they were.
                state.copy(
                    error = OneShot(result.throwable),
                    myTasksState = state.myTasksState.copy(isLoading = false, isRefreshing = false),
                )
            }

            is TasksResult.OtherTasks.Error -> {
                state.copy(
                    error = OneShot(result.throwable),
                    otherTasksState = state.otherTasksState.copy(isLoading = false, isRefreshing = false),
                )
            }

            is TasksResult.MyTasks.LoadingStarted -> {
                // Pull-to-refresh and a normal load set different flags, and neither branch clears
                // the other flag.
                if (result.isRefreshing) {
                    state.copy(
                        myTasksState = state.myTasksState.copy(isRefreshing = true)
                    )
                } else {
                    state.copy(
                        myTasksState = state.myTasksState.copy(isLoading = true)
                    )
                }
            }

            is TasksResult.OtherTasks.LoadingStarted -> {
                if (result.isRefreshing) {
                    state.copy(
                        otherTasksState = state.otherTasksState.copy(isRefreshing = true)
                    )
                } else {
                    state.copy(
                        otherTasksState = state.otherTasksState.copy(isLoading = true)
                    )
                }
            }

            is TasksResult.MyTasks.LoadingFinished -> {
                // Only the first page fires a scroll reset; any later page writes an empty
                // one-shot, which also drops an earlier reset that was not yet consumed, so the
                // list keeps its position.
                state.copy(
                    myTasksState = state.myTasksState.copy(
                        isLoading = false,
                        isRefreshing = false,
                        resetScrollPosition = if (result.isFirstPage) OneShot(Unit) else OneShot.empty(),
                    )
                )
            }

            is TasksResult.OtherTasks.LoadingFinished -> {
                state.copy(
                    otherTasksState = state.otherTasksState.copy(
                        isLoading = false,
                        isRefreshing = false,
                        resetScrollPosition = if (result.isFirstPage) OneShot(Unit) else OneShot.empty(),
                    )
                )
            }

            is TasksResult.LoadingSucceeded -> {
                // Both lists are replaced wholesale on every success. areTasksEmpty follows the domain
                // lists, so a prepended feedback item never makes a tab count as non-empty.
                state.copy(
                    myTasksState = state.myTasksState.copy(
                        items = addFeedbackIfNecessary(
                            toUiModel(result.myTasks, result.activeUserEid, true), result.isFeedbackActive, result.feedbackUrl),
                        areTasksEmpty = result.myTasks.isEmpty(),
                    ),
                    otherTasksState = state.otherTasksState.copy(
                        items = addFeedbackIfNecessary(
                            toUiModel(result.otherTasks, result.activeUserEid, false), result.isFeedbackActive, result.feedbackUrl),
                        areTasksEmpty = result.otherTasks.isEmpty(),
                    ),
                    myTasksTotalCount = result.tasksTotalCount.myTasksTotalCount,
                    otherTasksTotalCount = result.tasksTotalCount.otherTasksTotalCount,
                )
            }

            is TasksResult.NewTasksAvailable -> {
                state.copy(
                    newTaskAvailable = OneShot(result.task)
                )
            }

            is TasksResult.TaskStatusUpdated -> {
                // Only a task that is now completed publishes taskCompleted; marking a task not
                // completed leaves the state untouched.
                if (result.task.isCompleted) {
                    state.copy(
                        taskCompleted = OneShot(result.task)
                    )
                } else {
                    state
                }
            }

            is TasksResult.Error -> {
                // A general error sets the event but leaves both tabs' loading and refreshing
                // flags unchanged.
                state.copy(error = OneShot(result.throwable))
            }

            is TasksResult.MyTasks.HasMoreChanged -> {
                // isLastPage is the inverse of hasMore, so hasMore false marks the tab's last
                // page.
                state.copy(
                    myTasksState = state.myTasksState.copy(
                        isLastPage = !result.hasMore
                    )
                )
            }

            is TasksResult.OtherTasks.HasMoreChanged -> {
                state.copy(
                    otherTasksState = state.otherTasksState.copy(
                        isLastPage = !result.hasMore
                    )
                )
            }

            is TasksResult.SortAndFilterOptionsChanged -> {
                // The badge shows the number of active filters, and the one-shot tells the UI that
                // options changed.
                state.copy(
                    badgeCount = result.filterCount,
                    sortAndFilterOptionsChanged = OneShot(Unit)
                )
            }

            is TasksResult.CreateTaskPermissions -> {
                // Wrapped in a one-shot so each startCreateTask call yields one create request
                // carrying the two assign permissions.
                state.copy(createTask = OneShot(TasksState.CreateTaskState(
                    canAssignGroupTasks = result.canAssignGroupTasks,
                    canAssignIndividualTasks = result.canAssignIndividualTasks,
                )))
            }

            is TasksResult.TaskDeleted -> {
                state.copy(taskDeleted = OneShot(result.taskTitle))
            }
        }
    }

    /**
     * Posts the data subscription first, then the sort and filter subscription.
     */
    fun subscribe() {
        postAction(TasksAction.SubscribeToData(networkEid))
        postAction(TasksAction.SubscribeToSortFilterOptions(networkEid))
    }

    fun subscribeToEmitter() {
        postAction(TasksAction.SubscribeToEmitter(networkEid))
    }

    /**
     * Page defaults to 0, the first page, which is the page whose LoadingFinished resets scroll.
     */
    fun fetchMyTasksData(page: Int = 0) {
        postAction(TasksAction.LoadMyTasksData(networkEid, isPullToRefresh = false, page = page))
    }

    fun fetchOtherTasksData(page: Int = 0) {
        postAction(TasksAction.LoadOtherTasksData(networkEid, isPullToRefresh = false, page = page))
    }

    /**
     * A refresh always restarts from page 0 and is flagged as pull-to-refresh.
     */
    fun refreshMyTasksData() {
        postAction(TasksAction.LoadMyTasksData(networkEid, isPullToRefresh = true, page = 0))
    }

    fun refreshOtherTasksData() {
        postAction(TasksAction.LoadOtherTasksData(networkEid, isPullToRefresh = true, page = 0))
    }

    fun updateTaskStatus(taskEid: String, completed: Boolean) {
        postAction(TasksAction.UpdateStatus(networkEid, taskEid, completed))
    }

    fun showCompletedTasks() {
        postAction(TasksAction.ShowCompletedTasks)
    }

    fun hideCompletedTasks() {
        postAction(TasksAction.HideCompletedTasks)
    }

    fun deleteTask(taskEid: String) {
        postAction(TasksAction.DeleteTask(networkEid, taskEid))
    }

    fun deleteMyTask(taskEid: String) {
        postAction(TasksAction.DeleteMyTask(networkEid, taskEid))
    }

    fun deleteOtherTask(taskEid: String) {
        postAction(TasksAction.DeleteOtherTask(networkEid, taskEid))
    }

    fun startCreateTask() {
        postAction(TasksAction.LoadCreateTaskPermissions(networkEid))
    }

    /**
     * Maps each domain task to a UI item for one tab; isMyTasks picks which label, image and
     * shared or split flags apply.
     */
    private fun toUiModel(list: List<TaskModel>, activeUserEid: String, isMyTasks: Boolean): List<TaskUiModel.TaskItemUiModel> {
        return list.map {
            // The task counts as mine if any recipient, not just the first, has the active user's
            // id.
            val isMine = it.recipients.any { recipient -> recipient.eid == activeUserEid }
            // The change permission is a substring test on the whole string, while delete and edit
            // below split on commas and need an exact token, so a token with surrounding spaces
            // does not match.
            val hasChangePermission = it.permissions.contains("change_task_status")
            val canDelete = it.permissions.split(",")
                .contains(MessageModel.MessagePermission.DELETE.permission)
            val canEdit = it.permissions.split(",")
                .contains(MessageModel.MessagePermission.EDIT.permission)
            val assigneeName = it.recipients.firstOrNull()?.name
            val createdByMe = it.authorEid == activeUserEid
            val completedByMe = it.completedBy?.eid == activeUserEid
            val completedByName = it.completedBy?.name?.fullName
            // On the my-tasks tab the label names the creator; on the other tab it names the
            // assignee by task type.
            val assignedTaskLabel = if( isMyTasks){
                if(createdByMe) stringProvider.getCreatedByMeLabel() else stringProvider.getCreatedByLabel(it.authorName)
            } else {
                getTaskAssigneeLabel(it.taskType, isMine, assigneeName)
            }
            val completedByLabel = getTaskCompletedByLabel(it.taskType, completedByMe, createdByMe, it.numAssignees, it.numCompleted, completedByName)

            // canDuplicate copies canDelete, and the action menu is allowed when either edit or
            // delete is. The image is the author's avatar on the my tab and the first recipient's
            // thumbnail on the other.
            TaskUiModel.TaskItemUiModel(
                eid = it.eid,
                title = it.title,
                isCompleted = it.isCompleted,
                assignedTaskLabel = assignedTaskLabel,
                completedByLabel = completedByLabel,
                hasChangePermission = hasChangePermission,
                hasAttachments = it.numAttachments > 0,
                isShared = !isMyTasks && it.taskType == HasTaskModel.Type.SHARED,
                isSplit = !isMyTasks && it.taskType == HasTaskModel.Type.SPLIT,
                image = if (isMyTasks) it.authorAvatar else it.recipients.firstOrNull()?.thumbnailUrl,
                dueDate = it.dueDate,
                taskType = TaskType.fromDomain(it.taskType),
                canShowActions = canEdit || canDelete,
                canEdit = canEdit,
                canDelete = canDelete,
                canDuplicate = canDelete,
                authorName = it.authorName,
                createdByMe = createdByMe,
            )
        }
    }

    /**
     * INDIVIDUAL and UNKNOWN share the individual label; a null type falls to else and yields no
     * label.
     */
    private fun getTaskAssigneeLabel(type: HasTaskModel.Type?, assignedToMe: Boolean, assigneeName: String?): String? {
        return when (type) {
            HasTaskModel.Type.INDIVIDUAL, HasTaskModel.Type.UNKNOWN ->
                stringProvider.getIndividualTaskAssigneeLabel(
                    assignedToMe,
                    assigneeName
                )
            HasTaskModel.Type.SHARED -> stringProvider.getSharedTaskAssigneeLabel(
                assigneeName
            )
            HasTaskModel.Type.SPLIT -> stringProvider.getSplitTaskAssigneeLabel(
                assigneeName
            )
            else -> null
        }
    }

    /**
     * Only shared and split tasks get a completed-by label, and a split task gets one only for its
     * author; for example, 5 assignees with 2 done passes 5 and 2 to the string provider.
     */
    private fun getTaskCompletedByLabel(type: HasTaskModel.Type?, completedByMe: Boolean, createdByMe: Boolean, numAssignees: Int, numCompleted: Int, completedByName: String?): String? {
        return when (type) {
            HasTaskModel.Type.SHARED -> stringProvider.getSharedCompletedByLabel(completedByMe, completedByName)
            HasTaskModel.Type.SPLIT -> if(createdByMe) { stringProvider.getSplitTaskCompletedByLabel(numAssignees, numCompleted) } else null
            else -> null
        }
    }

    private fun addFeedbackIfNecessary(
        list: List<TaskUiModel>,
        isFeedbackActive: Boolean,
        feedbackUrl: URL?
    ): List<TaskUiModel> {
        // The feedback item is added only when feedback is active and a URL is present, and it
        // goes first, so it sits at index 0 ahead of every task.
        return if (isFeedbackActive && feedbackUrl != null) {
            val taskFeedbackUiModel = TaskUiModel.TaskFeedbackUiModel(feedbackUrl)

            listOf(taskFeedbackUiModel) + list
        } else {
            list
        }
    }
}
