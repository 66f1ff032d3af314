/*
 * Shows one task as a vertical list of text lines built in code. When the view is created, a
 * coroutine tied to the view fetches the task by the eid argument. It then adds the title, a type
 * and author line, the description, the due date and the completion state, skipping any that are
 * null. Network and HTTP errors go to ErrorHandler and leave the list without lines.
 */
package com.vallelix.ui.fragments.tasks

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.vallelix.error.ErrorHandler
import com.vallelix.storage.repository.task.TaskRepository
import com.vallelix.usecase.StringProvider
import com.vallelix.util.SharedStorageUtils
import dagger.android.support.AndroidSupportInjection
import java.io.IOException
import java.text.DateFormat
import javax.inject.Inject
import kotlinx.coroutines.launch
import nl.vallelix.jappie.R
import retrofit2.HttpException

/** A task's title, labels, due date and state. */
class TaskDetailFragment : Fragment() {

    companion object {
        const val ARG_TASK_EID = "ARG_TASK_EID"
        const val ARG_TASK_TYPE = "ARG_TASK_TYPE"
    }

    @Inject
    lateinit var taskRepository: TaskRepository

    @Inject
    lateinit var sharedStorageUtils: SharedStorageUtils

    @Inject
    lateinit var stringProvider: StringProvider

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 48)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().setTitle(R.string.TASK_DETAIL_TITLE)
        // The cast holds because onCreateView returns a LinearLayout.
        val layout = view as LinearLayout
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Throws when the network eid or the task eid argument is missing; neither case is
                // caught below.
                val task = taskRepository.getTask(sharedStorageUtils.networkEid!!, requireArguments().getString(ARG_TASK_EID)!!)
                val type = TaskType.fromDomain(task.taskType)
                // If the author is the active user the "by me" label is used; otherwise the label
                // carries the author's name.
                val createdBy = if (task.authorEid == sharedStorageUtils.activeUserEid) stringProvider.getCreatedByMeLabel()
                else stringProvider.getCreatedByLabel(task.authorName)
                // listOfNotNull drops a missing description or due date rather than showing a
                // blank line; for example, a shared task with no description and no due date shows
                // four lines. NONE has label resource 0, so its line holds only the author part.
                listOfNotNull(
                    task.title,
                    if (type == TaskType.NONE) createdBy else getString(type.labelRes) + " · " + createdBy,
                    task.description,
                    task.dueDate?.let { getString(R.string.TASK_DUE_DATE, DateFormat.getDateInstance().format(it)) },
                    getString(if (task.isCompleted) R.string.TASK_STATE_COMPLETED else R.string.TASK_STATE_PENDING)
                ).forEach { line -> layout.addView(TextView(requireContext()).apply { text = line }) }
            } catch (e: IOException) {
                ErrorHandler.handleError(requireActivity(), e)
            } catch (e: HttpException) {
                ErrorHandler.handleError(requireActivity(), e)
            }
        }
    }
}
