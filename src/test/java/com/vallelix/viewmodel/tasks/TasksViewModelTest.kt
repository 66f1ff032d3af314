/*
 * Tests TasksViewModel through a MainActivity run under Robolectric, with the app signed in
 * against a local in-memory HTTP server. setUp starts and signs in that server before building the
 * activity, then takes the view model from the activity's ViewModelProvider. It keeps the latest
 * emitted TasksState in the state field, which every helper and assertion reads. Each test calls
 * the view model, then polls with awaitUntil until the state shows the result before asserting,
 * since loading runs asynchronously. tearDown lets pending snackbars time out and stops the
 * server.
 */
package com.vallelix.viewmodel.tasks

import androidx.lifecycle.ViewModelProvider
import com.vallelix.VallelixApplication
import com.vallelix.awaitUntil
import com.vallelix.letSnackbarsTimeOut
import com.vallelix.stubs.ApiServer
import com.vallelix.stubs.SignIn
import com.vallelix.ui.activities.MainActivity
import com.vallelix.ui.models.TaskUiModel.TaskFeedbackUiModel
import com.vallelix.ui.models.TaskUiModel.TaskItemUiModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

/** TasksViewModel as MainActivity and its Tasks screen use it, against the API server stand-in. */
@RunWith(RobolectricTestRunner::class)
class TasksViewModelTest {
    private lateinit var server: ApiServer
    private lateinit var activity: MainActivity
    private lateinit var viewModel: TasksViewModel
    private lateinit var state: TasksState

    @Before
    fun setUp() {
        // Must come before the activity is built, so the session and the API base URL are already
        // in place when the activity begins its first load.
        server = SignIn.startSignedIn()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Scoping to the activity shares the instance held in its ViewModelStore, or creates it
        // there.
        viewModel = ViewModelProvider(activity, VallelixApplication.getAppComponent().getViewModelFactory())[TasksViewModel::class.java]
        // Each emission overwrites the field, so only the latest state survives; tests that count
        // one-shot events register their own observer.
        viewModel.observeUiState(activity) { state = it }
        // The other list holds 3 tasks but 4 items, because one item is not a task row; rows()
        // filters such items out.
        awaitUntil { state.otherTasksTotalCount == 3 && state.otherTasksState.items.size == 4 }
    }

    @After
    fun tearDown() {
        letSnackbarsTimeOut()
        server.stop()
    }

    private fun TasksState.Collection(my: Boolean) = if (my) myTasksState else otherTasksState

    private fun rows(my: Boolean) = state.Collection(my).items.filterIsInstance<TaskItemUiModel>()

    /**
     * single fails the test if no row, or more than one row, has the title.
     */
    private fun row(my: Boolean, title: String) = rows(my).single { it.title == title }

    @Test
    fun loadingGivesBothListsWithLabelsAndCounts() {
        // The server pages by 5, so 6 tasks give 5 rows on page 0 after the leading feedback item,
        // and hasMore stays true.
        assertEquals(6, state.myTasksTotalCount)
        assertTrue(state.myTasksState.items[0] is TaskFeedbackUiModel)
        assertEquals(5, rows(true).size)
        assertFalse(state.myTasksState.isLastPage)
        assertEquals("Created by me", row(true, "Renew the parking permit").assignedTaskLabel)
        assertEquals("Created by Bram Jansen", row(true, "Clean the meeting room").assignedTaskLabel)
        assertEquals("1 of 3 completed", row(true, "Fill in the survey").completedByLabel)
        assertEquals("Assigned to Bram Jansen", row(false, "Order new chairs").assignedTaskLabel)
        val wiki = row(false, "Update the wiki")
        assertEquals("Shared with Bram Jansen and others" to "Completed by Carla Smit", wiki.assignedTaskLabel to wiki.completedByLabel)
        // The other list holds only tasks where the signed-in user is not a recipient, so the
        // server grants no status-change permission.
        assertTrue(wiki.isShared && !wiki.hasChangePermission && !wiki.canShowActions)
    }

    @Test
    fun theLastPageIsAddedAndSetsIsLastPage() {
        // Page 1 covers indexes 5 to 9 of the 6 tasks, giving the sixth task with hasMore false.
        viewModel.fetchMyTasksData(1)
        awaitUntil { state.myTasksState.isLastPage }
        assertEquals(6, rows(true).size)
        // Completing a task after paging must keep all 6 loaded rows and isLastPage.
        viewModel.updateTaskStatus(row(true, "Book the train tickets").eid, true)
        awaitUntil { row(true, "Book the train tickets").isCompleted }
        assertEquals(6, rows(true).size)
        assertTrue(state.myTasksState.isLastPage && rows(true).any { it.title == "Plan the team outing" })
    }

    @Test
    fun statusChangeOfAnUnknownTaskGivesAnError() {
        // No task has this eid in the network, so the server answers 404, which Retrofit raises as
        // an HttpException.
        viewModel.updateTaskStatus("t404", true)
        awaitUntil { state.error.get(state) != null }
        assertEquals(404, (state.error.get(state) as HttpException).code())
    }

    @Test
    fun hidingCompletedTasksShowsOnlyPendingRows() {
        viewModel.hideCompletedTasks()
        // With only pending tasks, 6 drop to 4 in the user's own list, and the other list shrinks
        // to 2 rows plus its extra item.
        awaitUntil { state.myTasksTotalCount == 4 && state.otherTasksState.items.size == 3 }
        assertEquals(1, state.badgeCount)
        assertTrue(viewModel.showingOnlyPendingTasks)
        assertTrue(rows(true).none { it.isCompleted } && rows(false).none { it.isCompleted })
        assertEquals(2, rows(false).size)
    }

    @Test
    fun completingATaskUpdatesTheListAndSignalsOnce() {
        val completions = mutableListOf<String>()
        viewModel.observeUiState(activity) { s -> s.taskCompleted.get(s)?.let { completions += it.title } }
        viewModel.updateTaskStatus(row(true, "Book the train tickets").eid, true)
        awaitUntil { row(true, "Book the train tickets").isCompleted }
        awaitUntil { completions.isNotEmpty() }
        // The refresh emits new states, and the event must not be delivered again, so exactly one
        // title is expected.
        viewModel.refreshMyTasksData()
        awaitUntil { !state.myTasksState.isRefreshing }
        assertEquals(listOf("Book the train tickets"), completions)
    }

    @Test
    fun aTaskCreatedOnTheServerArrivesOnce() {
        val arrived = mutableListOf<String>()
        viewModel.observeUiState(activity) { s -> s.newTaskAvailable.get(s)?.let { arrived += it.title } }
        // The server broadcasts only to listeners connected at that moment, so the update stream
        // must be open first.
        awaitUntil { server.listenerCount() == 1 }
        // A task that is not INDIVIDUAL gets every user of the author's network as a recipient, so
        // it lands in the user's own list.
        server.createTask("u2", "Water the plants", "SHARED")
        awaitUntil { rows(true).any { it.title == "Water the plants" } }
        viewModel.refreshMyTasksData()
        // After the refresh the total goes from 6 to 7, while the arrival event must still have
        // fired only once.
        awaitUntil { !state.myTasksState.isRefreshing && state.myTasksTotalCount == 7 }
        assertEquals(listOf("Water the plants"), arrived)
    }
}
