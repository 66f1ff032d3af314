/*
 * Shows a title and description form that creates, edits or duplicates a task, picking the case
 * from the TaskOperation argument. When the view is created, Create renders its task type at once.
 * Edit and Duplicate first load the task through run, which fills the fields with one-shot values.
 * save checks the title, then runs the repository call that matches the operation; run renders a
 * busy status, then the returned status or the error. render keeps the single state field current
 * and, on a completed status, hands a result back and pops the back stack.
 */
package com.vallelix.ui.fragments.tasks

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.vallelix.error.ErrorHandler
import com.vallelix.module.data.model.domain.HasTaskModel
import com.vallelix.storage.repository.task.TaskRepository
import com.vallelix.util.SharedStorageUtils
import com.vallelix.viewmodel.rx.OneShot
import com.vallelix.viewmodel.tasks.CreateTaskState
import com.vallelix.viewmodel.tasks.CreateTaskState.Status
import dagger.android.support.AndroidSupportInjection
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.launch
import nl.vallelix.jappie.R
import retrofit2.HttpException

/** Creates, edits or duplicates a task, as its TaskOperation says. */
class CreateTaskFragment : Fragment() {

    companion object {
        /**
         * Key under which the TaskOperation travels as a Serializable argument;
         * TasksFragmentDirections writes it and operation reads it.
         */
        const val ARG_OPERATION = "operation"
    }

    @Inject
    lateinit var taskRepository: TaskRepository

    @Inject
    lateinit var sharedStorageUtils: SharedStorageUtils

    /**
     * The state last rendered; later copies start from it, so they keep the one-shot values and
     * task type already set.
     */
    private var state = CreateTaskState()
    private lateinit var edtTitle: EditText
    private lateinit var edtDescription: EditText
    private lateinit var btnSave: Button
    private lateinit var progress: ProgressBar

    /**
     * Read anew on each access; throws if the fragment has no arguments.
     */
    private val operation get() = requireArguments().getSerializable(ARG_OPERATION) as TaskOperation
    /**
     * Read when a repository call runs; throws a NullPointerException when no network eid is
     * stored.
     */
    private val networkEid get() = sharedStorageUtils.networkEid!!

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach, so the injected fields are set before any later
        // lifecycle step uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_create_task, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        edtTitle = view.findViewById(R.id.edtTitle)
        edtDescription = view.findViewById(R.id.edtDescription)
        btnSave = view.findViewById(R.id.btnSave)
        progress = view.findViewById(R.id.progress)
        btnSave.setOnClickListener { save() }
        // The local val lets each branch smart-cast to its subtype, which a getter that reads anew
        // cannot.
        when (val operation = operation) {
            is TaskOperation.Create -> {
                requireActivity().setTitle(R.string.TASK_CREATE_TITLE)
                // A new task starts from the default state with only the chosen type set, so
                // nothing is fetched.
                render(state.copy(taskType = operation.taskType))
            }
            is TaskOperation.Edit -> {
                requireActivity().setTitle(R.string.TASK_EDIT_TITLE)
                load(operation.taskEid)
            }
            is TaskOperation.Duplicate -> {
                requireActivity().setTitle(R.string.TASK_DUPLICATE_TITLE)
                load(operation.taskEid)
            }
        }
    }

    /**
     * Fetches the task and returns CanCreate. A missing description becomes empty text. On a
     * network or HTTP failure the status is ErrorFetchingTask, which keeps save disabled.
     */
    private fun load(taskEid: String) = run(Status.FetchingTask, Status.ErrorFetchingTask) {
        val task = taskRepository.getTask(networkEid, taskEid)
        // Writes state directly, not through render, because run copies state after the call
        // returns and renders that copy with the new status.
        state = state.copy(
            editTaskTitle = OneShot(task.title),
            editTaskDescription = OneShot(task.description.orEmpty()),
            taskType = TaskType.fromDomain(task.taskType)
        )
        Status.CanCreate
    }

    private fun save() {
        val title = edtTitle.text.toString().trim()
        val description = edtDescription.text.toString().trim()
        // Both values are trimmed first, so a title of only spaces is rejected with an error and
        // no request is sent.
        if (title.isEmpty()) {
            render(state.copy(error = OneShot(IllegalArgumentException(getString(R.string.TASK_TITLE_REQUIRED)))))
            return
        }
        when (val operation = operation) {
            is TaskOperation.Create -> run(Status.CreatingTask) {
                // A type with no domain value, NONE, is sent as INDIVIDUAL.
                taskRepository.createTask(networkEid, title, description, state.taskType.domain ?: HasTaskModel.Type.INDIVIDUAL)
                Status.TaskCreateCompleted
            }
            is TaskOperation.Edit -> run(Status.UpdatingTask) {
                // The title the server returns, not the typed one, goes into the completion
                // status.
                Status.TaskUpdateCompleted(taskRepository.editTask(networkEid, operation.taskEid, title, description).title)
            }
            is TaskOperation.Duplicate -> run(Status.CreatingTask) {
                val copy = taskRepository.duplicateTask(networkEid, operation.taskEid, title, description)
                // The copy's own eid and title go back to the task list.
                Status.TaskDuplicateCompleted(copy.eid, copy.title)
            }
        }
    }

    /** Shows [busy] while the call runs, then the status it gives; a failed call shows its error. */
    private fun run(busy: Status, failed: Status = Status.CanCreate, call: suspend () -> Status) {
        // Rendering the busy status first shows the progress bar and disables save, so taps on
        // save do nothing until the call ends.
        render(state.copy(status = busy))
        // The coroutine is tied to the view's lifecycle, so it is cancelled when the view is
        // destroyed, before it can render into a view that is gone.
        viewLifecycleOwner.lifecycleScope.launch {
            // Only IOException and HttpException are caught. On either, the status falls back to
            // failed, which is CanCreate unless the caller passes another.
            val next = try {
                call().let { status -> state.copy(status = status) }
            } catch (e: IOException) {
                state.copy(status = failed, error = OneShot(e))
            } catch (e: HttpException) {
                state.copy(status = failed, error = OneShot(e))
            }
            render(next)
        }
    }

    private fun render(newState: CreateTaskState) {
        state = newState
        // get returns a value or null for this state, and only a non-null value is written into a
        // field or reported.
        newState.editTaskTitle.get(newState)?.let { edtTitle.setText(it) }
        newState.editTaskDescription.get(newState)?.let { edtDescription.setText(it) }
        newState.error.get(newState)?.let { ErrorHandler.handleError(requireActivity(), it) }
        // Fetching, creating and updating count as busy: the progress bar shows and save is
        // disabled.
        val busy = newState.status in listOf(Status.FetchingTask, Status.CreatingTask, Status.UpdatingTask)
        progress.visibility = if (busy) View.VISIBLE else View.GONE
        // After a failed fetch save stays disabled, so a form whose task did not load cannot be
        // saved.
        btnSave.isEnabled = !busy && newState.status != Status.ErrorFetchingTask
        when (val status = newState.status) {
            is Status.TaskCreateCompleted -> findNavController().popBackStack()
            is Status.TaskUpdateCompleted -> {
                // Before popping, the operation and the new title are stored as a pair in the
                // previous entry's saved state, so the screen below can read them when it returns.
                findNavController().previousBackStackEntry?.savedStateHandle
                    ?.set(TasksFragment.TASK_OPERATION_RESULT, Pair(operation, status.newTitle))
                findNavController().popBackStack()
            }
            is Status.TaskDuplicateCompleted -> {
                // Duplication reports through the Fragment Result API instead, under
                // RESULT_TASK_DUPLICATION_COMPLETE, with the copy's eid and title.
                setFragmentResult(
                    TasksFragment.RESULT_TASK_DUPLICATION_COMPLETE,
                    bundleOf(TasksFragment.EXTRA_TASK_EID to status.taskEid, TasksFragment.EXTRA_TASK_TITLE to status.newTitle)
                )
                findNavController().popBackStack()
            }
            else -> Unit
        }
    }
}
