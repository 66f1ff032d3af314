/*
 * Answers each TasksAction with a flow of TasksResult. All subscriptions share two state flows.
 * loadedTasks holds both lists, their page counts, and the last response's totals and feedback.
 * showOnlyPending is the filter, kept per network in preferences and sent with every page request.
 * Loads, changes and server updates all go through fetch, which one mutex runs one at a time.
 * After a change or an update, every page already loaded of both lists is loaded again.
 */
package com.vallelix.viewmodel.tasks

import android.content.SharedPreferences
import com.vallelix.module.data.model.api.response.TasksResponse
import com.vallelix.module.data.model.domain.TaskModel
import com.vallelix.storage.repository.task.TaskRepository
import com.vallelix.usecase.ListenForTaskUpdatesUseCase
import com.vallelix.util.SharedStorageUtils
import com.vallelix.viewmodel.coroutines.CoInteractor
import java.io.IOException
import java.net.URL
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.HttpException

/**
 * The tasks of both lists as loaded so far, and the results of every TasksAction. Events
 * (new, completed and deleted tasks) come from the server's update stream only, so each
 * reaches the screen once; the calls that change a task refresh the lists themselves.
 */
class TasksInteractor @Inject constructor(
    private val taskRepository: TaskRepository,
    private val sharedStorageUtils: SharedStorageUtils,
    private val preferences: SharedPreferences,
    private val listenForTaskUpdatesUseCase: ListenForTaskUpdatesUseCase,
) : CoInteractor<TasksAction, TasksResult> {

    /**
     * myPages and otherPages count the pages loaded so far, which is how many a refresh loads
     * again.
     */
    private data class LoadedTasks(
        val myTasks: List<TaskModel> = emptyList(),
        val otherTasks: List<TaskModel> = emptyList(),
        val totalCount: TaskRepository.TasksTotalCount = TaskRepository.TasksTotalCount(0, 0),
        val isFeedbackActive: Boolean = false,
        val feedbackUrl: String? = null,
        val myPages: Int = 0,
        val otherPages: Int = 0,
    )

    /**
     * Null until the first fetch finishes, so SubscribeToData emits nothing before then.
     */
    private val loadedTasks = MutableStateFlow<LoadedTasks?>(null)
    private val showOnlyPending = MutableStateFlow(getShowOnlyPendingTasks())
    /**
     * Raised by each SubscribeToEmitter; only the subscription holding the current number passes
     * updates on.
     */
    private var emitterSubscription = 0
    private val fetching = Mutex()

    /** Kept per network, across starts. */
    fun getShowOnlyPendingTasks() = preferences.getBoolean(showOnlyPendingKey(), false)

    /**
     * SubscribeToData and SubscribeToSortFilterOptions follow state flows and never complete.
     * SortAndFilterOptionsChanged carries 1 while only pending tasks are shown, else 0. Show and
     * hide emit nothing themselves: the new filter reaches screens through that subscription, and
     * the lists keep their tasks until they are loaded again.
     */
    override fun actionToResults(action: TasksAction): Flow<TasksResult> = when (action) {
        is TasksAction.SubscribeToData -> loadedTasks.filterNotNull().map {
            // Needs a stored active user, or the !! throws. A feedbackUrl, when present, is parsed
            // as a URL.
            TasksResult.LoadingSucceeded(
                sharedStorageUtils.activeUserEid!!, it.myTasks, it.otherTasks, it.isFeedbackActive,
                it.feedbackUrl?.let(::URL), it.totalCount
            )
        }
        is TasksAction.SubscribeToSortFilterOptions ->
            showOnlyPending.map { TasksResult.SortAndFilterOptionsChanged(if (it) 1 else 0) }
        is TasksAction.LoadMyTasksData -> load(action.networkEid, true, action.page, action.isPullToRefresh)
        is TasksAction.LoadOtherTasksData -> load(action.networkEid, false, action.page, action.isPullToRefresh)
        is TasksAction.UpdateStatus ->
            change(action.networkEid) { taskRepository.updateTaskStatus(action.networkEid, action.taskEid, action.completed) }
        is TasksAction.ShowCompletedTasks -> flow { setShowOnlyPending(false) }
        is TasksAction.HideCompletedTasks -> flow { setShowOnlyPending(true) }
        is TasksAction.DeleteTask -> change(action.networkEid) { taskRepository.deleteTask(action.networkEid, action.taskEid) }
        is TasksAction.DeleteMyTask -> change(action.networkEid) { taskRepository.deleteTask(action.networkEid, action.taskEid) }
        is TasksAction.DeleteOtherTask -> change(action.networkEid) { taskRepository.deleteTask(action.networkEid, action.taskEid) }
        is TasksAction.LoadCreateTaskPermissions -> flow<TasksResult> {
            // Any failure here becomes a single Error result.
            val permissions = taskRepository.getCreateTaskPermissions(action.networkEid)
            emit(TasksResult.CreateTaskPermissions(permissions.canAssignGroupTasks, permissions.canAssignIndividualTasks))
        }.catch { emit(TasksResult.Error(it)) }
        is TasksAction.SubscribeToEmitter -> {
            // Only the newest subscription gives results; an older one ends at its next update.
            val subscription = ++emitterSubscription
            // takeWhile checks on each update, so a replaced subscription ends at its next update
            // without handling it. An update of any other type emits nothing but still triggers
            // the refresh.
            listenForTaskUpdatesUseCase.updates.takeWhile { subscription == emitterSubscription }.transform { update ->
                when (update.type) {
                    "created" -> emit(TasksResult.NewTasksAvailable(update.task))
                    "status" -> emit(TasksResult.TaskStatusUpdated(update.task))
                    "deleted" -> emit(TasksResult.TaskDeleted(update.task.title))
                }
                // Only IOException and HttpException become Error results; any other failure ends
                // this flow with that exception.
                try {
                    refresh(action.networkEid)
                } catch (e: IOException) {
                    emit(TasksResult.Error(e))
                } catch (e: HttpException) {
                    emit(TasksResult.Error(e))
                }
            }
        }
    }

    /**
     * Emits LoadingStarted, then HasMoreChanged from fetch, then LoadingFinished with true for
     * page 0. A failure anywhere emits this list's Error in place of the rest.
     */
    private fun load(networkEid: String, myTasks: Boolean, page: Int, isRefreshing: Boolean) = flow {
        emit(if (myTasks) TasksResult.MyTasks.LoadingStarted(isRefreshing) else TasksResult.OtherTasks.LoadingStarted(isRefreshing))
        fetch(networkEid, myTasks, page)
        emit(if (myTasks) TasksResult.MyTasks.LoadingFinished(page == 0) else TasksResult.OtherTasks.LoadingFinished(page == 0))
    }.catch { emit(if (myTasks) TasksResult.MyTasks.Error(it) else TasksResult.OtherTasks.Error(it)) }

    /**
     * Page 0 replaces the list, a later page is added to it; no page (a refresh) loads again every
     * page loaded so far. One fetch at a time, so an older list never follows a newer one.
     */
    private suspend fun FlowCollector<TasksResult>.fetch(networkEid: String, myTasks: Boolean, page: Int?) = fetching.withLock {
        // Nothing loaded yet counts as empty lists with no pages.
        val loaded = loadedTasks.value ?: LoadedTasks()
        val first = page ?: 0
        // Page 2 loads page 2 alone and records 3 pages. A later refresh then loads pages 0, 1 and
        // 2. A refresh with nothing loaded still loads page 0.
        val pages = page?.plus(1) ?: maxOf(1, if (myTasks) loaded.myPages else loaded.otherPages)
        var tasks = if (first == 0) emptyList() else if (myTasks) loaded.myTasks else loaded.otherTasks
        // pages is always above first, so the loop runs and sets response before it is read.
        lateinit var response: TasksResponse
        for (next in first until pages) {
            response = taskRepository.getTasks(networkEid, myTasks, next, showOnlyPending.value)
            tasks = tasks + response.tasks
        }
        // Totals, the feedback flag and the URL come from the last page received, whichever list
        // it belongs to.
        loadedTasks.value = loaded.copy(
            myTasks = if (myTasks) tasks else loaded.myTasks,
            otherTasks = if (myTasks) loaded.otherTasks else tasks,
            myPages = if (myTasks) pages else loaded.myPages,
            otherPages = if (myTasks) loaded.otherPages else pages,
            totalCount = TaskRepository.TasksTotalCount(response.myTasksTotalCount, response.otherTasksTotalCount),
            isFeedbackActive = response.feedbackActive,
            feedbackUrl = response.feedbackUrl,
        )
        emit(if (myTasks) TasksResult.MyTasks.HasMoreChanged(response.hasMore) else TasksResult.OtherTasks.HasMoreChanged(response.hasMore))
    }

    /**
     * Each fetch takes the mutex on its own, so another fetch may run between the two.
     */
    private suspend fun FlowCollector<TasksResult>.refresh(networkEid: String) {
        fetch(networkEid, true, null)
        fetch(networkEid, false, null)
    }

    /**
     * Both lists reload only after the call succeeds. A failure in the call or in the reload
     * becomes one Error result.
     */
    private fun change(networkEid: String, call: suspend () -> TaskModel) = flow<TasksResult> {
        call()
        refresh(networkEid)
    }.catch { emit(TasksResult.Error(it)) }

    /**
     * apply changes the value in memory at once and writes it to disk later.
     */
    private fun setShowOnlyPending(onlyPending: Boolean) {
        preferences.edit().putBoolean(showOnlyPendingKey(), onlyPending).apply()
        showOnlyPending.value = onlyPending
    }

    /**
     * Built from the network in the session at call time, so each network keeps its own filter.
     */
    private fun showOnlyPendingKey() = "show_only_pending_" + sharedStorageUtils.networkEid
}
