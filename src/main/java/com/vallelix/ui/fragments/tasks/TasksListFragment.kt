/*
 * Shows one tab of tasks, my tasks or the others, chosen by a boolean argument, in a RecyclerView
 * with swipe-to-refresh and paging. Both tabs share one TasksViewModel scoped to the activity and
 * observe its TasksState. onChanged picks this tab's part of the state and copies its loading,
 * last-page and item values into the view. Reaching the bottom of the list requests the next page.
 * Row taps, the completion checkbox and the actions menu call either the view model or the hosting
 * activity's TasksListener.
 */
package com.vallelix.ui.fragments.tasks

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.vallelix.ui.models.TaskUiModel
import com.vallelix.viewmodel.tasks.TasksState
import com.vallelix.viewmodel.tasks.TasksViewModel
import dagger.android.support.AndroidSupportInjection
import java.text.DateFormat
import javax.inject.Inject
import nl.vallelix.jappie.R

/** One tab of the Tasks screen: my tasks, or the other tasks, from the activity's TasksViewModel. */
class TasksListFragment : Fragment(), Observer<TasksState> {

    companion object {
        private const val ARG_MY_TASKS = "ARG_MY_TASKS"

        /**
         * Each read builds a new fragment rather than returning a shared one.
         */
        val myTasksInstance: TasksListFragment get() = newInstance(true)
        val othersInstance: TasksListFragment get() = newInstance(false)

        private fun newInstance(myTasks: Boolean) = TasksListFragment().apply { arguments = bundleOf(ARG_MY_TASKS to myTasks) }
    }

    @Inject
    lateinit var viewModelsFactory: ViewModelProvider.Factory

    private lateinit var viewModel: TasksViewModel
    /**
     * The hosting context must implement TasksListener; the cast in onAttach throws
     * ClassCastException otherwise.
     */
    private lateinit var listener: TasksFragment.TasksListener
    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var progress: ProgressBar
    private lateinit var txtEmpty: TextView
    private val adapter = TasksAdapter()
    /**
     * The last page index requested, starting at 0; fetchNextPage raises it and a scroll reset
     * sets it back to 0.
     */
    private var page = 0
    /**
     * Starts true so that no page is requested before the first state arrives; after that it
     * mirrors the tab's isLoading.
     */
    private var isLoading = true
    private var isLastPage = false

    private val isMyTasks get() = requireArguments().getBoolean(ARG_MY_TASKS)

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        // The cast runs after injection and the super call, before any view exists.
        listener = context as TasksFragment.TasksListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_tasks_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recyclerView)
        swipeRefresh = view.findViewById(R.id.swipeRefresh)
        progress = view.findViewById(R.id.progress)
        txtEmpty = view.findViewById(R.id.txtEmpty)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false once the list cannot move further down, so every
                // scroll event at the bottom calls fetchNextPage, and its guards let only one
                // request through at a time.
                if (!recyclerView.canScrollVertically(1)) fetchNextPage()
            }
        })
        swipeRefresh.setOnRefreshListener {
            // Each tab refreshes only its own data.
            if (isMyTasks) viewModel.refreshMyTasksData() else viewModel.refreshOtherTasksData()
        }
        // Scoped to the activity, so both tab fragments get the same view model and state.
        viewModel = ViewModelProvider(requireActivity(), viewModelsFactory)[TasksViewModel::class.java]
        viewModel.observeUiState(viewLifecycleOwner, this)
    }

    /** At the end of the list the next page is asked for, unless it is the last or a page is loading. */
    private fun fetchNextPage() {
        if (isLoading || isLastPage) return
        // Set before the request, so further scroll events return early until a state reports
        // loading done. Example: with page 0 shown, reaching the end requests page 1 and ignores
        // more scrolls until onChanged sets isLoading false.
        isLoading = true
        page++
        if (isMyTasks) viewModel.fetchMyTasksData(page) else viewModel.fetchOtherTasksData(page)
    }

    override fun onChanged(state: TasksState?) {
        state ?: return
        val tab = if (isMyTasks) state.myTasksState else state.otherTasksState
        // A pending reset sets paging back to page 0 and the list back to its top, so the next
        // fetch asks for page 1 again.
        if (tab.resetScrollPosition.get(state) != null) {
            page = 0
            recyclerView.scrollToPosition(0)
        }
        isLoading = tab.isLoading
        isLastPage = tab.isLastPage
        adapter.items = tab.items
        // The whole list rebinds on every state change.
        adapter.notifyDataSetChanged()
        swipeRefresh.isRefreshing = tab.isRefreshing
        // The full progress bar shows only while a load runs with no items; later pages load
        // without it.
        progress.visibility = if (tab.isLoading && tab.items.isEmpty()) View.VISIBLE else View.GONE
        // The empty text needs areTasksEmpty and no load in progress.
        txtEmpty.visibility = if (tab.areTasksEmpty && !tab.isLoading) View.VISIBLE else View.GONE
    }

    private fun showActions(anchor: View, task: TaskUiModel.TaskItemUiModel) {
        val popup = PopupMenu(requireContext(), anchor)
        // String resource ids double as menu item ids, so the click handler can match on them.
        if (task.canEdit) popup.menu.add(0, R.string.ACTION_EDIT, 0, R.string.ACTION_EDIT)
        if (task.canDuplicate) popup.menu.add(0, R.string.ACTION_DUPLICATE, 0, R.string.ACTION_DUPLICATE)
        if (task.canDelete) popup.menu.add(0, R.string.ACTION_DELETE, 0, R.string.ACTION_DELETE)
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.string.ACTION_EDIT -> listener.performTaskOperation(TaskOperation.Edit(task.eid))
                R.string.ACTION_DUPLICATE -> listener.performTaskOperation(TaskOperation.Duplicate(task.eid))
                else -> if (isMyTasks) viewModel.deleteMyTask(task.eid) else viewModel.deleteOtherTask(task.eid)
            }
            true
        }
        popup.show()
    }

    private inner class TasksAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items: List<TaskUiModel> = emptyList()

        override fun getItemCount() = items.size

        /**
         * Type 1 is the feedback row; type 0 is a task row.
         */
        override fun getItemViewType(position: Int) = if (items[position] is TaskUiModel.TaskFeedbackUiModel) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = if (viewType == 1) {
                TextView(parent.context).apply {
                    setText(R.string.TASK_FEEDBACK)
                    setPadding(32, 32, 32, 32)
                }
            } else {
                LayoutInflater.from(parent.context).inflate(R.layout.item_task, parent, false)
            }
            // A plain anonymous holder; child views are looked up again on each bind.
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val view = holder.itemView
            when (val item = items[position]) {
                is TaskUiModel.TaskFeedbackUiModel -> view.setOnClickListener {
                    // Opens the feedback URL with an ACTION_VIEW intent.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item.url.toString())))
                }
                is TaskUiModel.TaskItemUiModel -> {
                    view.findViewById<TextView>(R.id.txtTitle).text = item.title
                    view.findViewById<TextView>(R.id.txtLabels).text =
                        listOfNotNull(item.assignedTaskLabel, item.completedByLabel).joinToString(" · ")
                    view.findViewById<TextView>(R.id.txtDueDate).text =
                        item.dueDate?.let { getString(R.string.TASK_DUE_DATE, DateFormat.getDateInstance().format(it)) }
                    val checkBox = view.findViewById<CheckBox>(R.id.chkCompleted)
                    // The old listener is removed before isChecked is set; otherwise a recycled
                    // row's listener would fire and change the status of the task it showed
                    // before.
                    checkBox.setOnCheckedChangeListener(null)
                    checkBox.isChecked = item.isCompleted
                    // INVISIBLE rather than GONE keeps the row's layout the same with or without
                    // the checkbox.
                    checkBox.visibility = if (item.hasChangePermission) View.VISIBLE else View.INVISIBLE
                    checkBox.setOnCheckedChangeListener { _, checked -> viewModel.updateTaskStatus(item.eid, checked) }
                    val actions = view.findViewById<Button>(R.id.btnActions)
                    actions.visibility = if (item.canShowActions) View.VISIBLE else View.GONE
                    actions.setOnClickListener { showActions(it, item) }
                    // Passes the task type's string form, such as "shared", along with the eid.
                    view.setOnClickListener { listener.openTaskDetailScreen(item.eid, item.taskType.type) }
                }
            }
        }
    }
}
