/*
 * Shows the task list as two tabs in a view pager, one for the user's own tasks and one for other
 * tasks, and renders the state of an activity-scoped TasksViewModel. The task-update listener is
 * connected in onCreate and disconnected in onDestroy, while onViewCreated wires the tabs, the
 * view model, navigation and fragment results and the floating create button. Each state emission
 * is read through fields accessed with get(state), which are acted on only when non-null, and then
 * it always updates the badge count and the tab titles. The badge count is stored first, and then
 * the options menu is invalidated so that onPrepareOptionsMenu redraws it. The create flows either
 * open the create screen directly or go through an options sheet, and each stores an operation on
 * the view model before navigating.
 */
package com.vallelix.ui.fragments.tasks

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager
import com.google.android.material.snackbar.Snackbar
import com.vallelix.dagger.MainDispatcher
import com.vallelix.error.ErrorHandler
import com.vallelix.extensions.makeSnackbar
import com.vallelix.extensions.makeTaskDuplicateCompleteSnackbar
import com.vallelix.extensions.getNavigationResult
import com.vallelix.extensions.removeSavedResult
import com.vallelix.module.data.model.domain.TaskModel
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepositoryCo
import com.vallelix.ui.activities.ActivityConfiguration
import com.vallelix.ui.fragments.ViewPagerAdapter
import com.vallelix.ui.state.UiStateRender
import com.vallelix.ui.view.FabAction
import com.vallelix.ui.view.FabState
import com.vallelix.usecase.ListenForTaskUpdatesUseCase
import com.vallelix.usecase.kvi.AnalyticsWrapper
import com.vallelix.usecase.kvi.Event
import com.vallelix.util.NetworkColorUtils
import com.vallelix.util.NetworkColors
import com.vallelix.util.UiUtils
import com.vallelix.viewmodel.BridgeViewModel
import com.vallelix.viewmodel.FragmentBridgeViewModel
import com.vallelix.viewmodel.ViewBindingDelegate
import com.vallelix.viewmodel.ViewLifecycleAwareDelegate
import com.vallelix.viewmodel.tasks.TasksState
import com.vallelix.viewmodel.tasks.TasksViewModel
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import nl.vallelix.jappie.R
import nl.vallelix.vallelix.databinding.FragmentTasksBinding

class TasksFragment :
    Fragment(),
    UiStateRender<TasksState>,
    Observer<TasksState>,
    ViewPagerAdapter.ViewPagerDelegate {

    /**
     * Implemented by the host activity. onAttach casts the context to this interface, so attaching
     * to an activity that does not implement it throws ClassCastException.
     */
    interface TasksListener {
        fun openTaskDetailScreen(taskEid: String, taskType: String)
        fun performTaskOperation(operation: TaskOperation)
    }

    companion object {
        @JvmField
        val FULL_TAG: String = TasksFragment::class.java.name
        const val TASK_OPERATION_RESULT = "TASK_OPERATION_RESULT"
        const val RESULT_TASK_DUPLICATION_COMPLETE = "RESULT_TASK_DUPLICATION_COMPLETE"
        const val EXTRA_TASK_EID = "EXTRA_TASK_EID"
        const val EXTRA_TASK_TITLE = "EXTRA_TASK_TITLE"
        /**
         * Passed as the duration to the new-task, deleted and edited snackbars, but not to the
         * duplicate snackbar.
         */
        const val SNACKBAR_DURATION: Int = 5000
    }

    @Inject
    lateinit var viewModelsFactory: ViewModelProvider.Factory

    @Inject
    lateinit var listenForTaskUpdatesUseCase: ListenForTaskUpdatesUseCase

    @Inject
    lateinit var analyticsWrapper: AnalyticsWrapper

    @Inject
    @MainDispatcher
    lateinit var mainDispatcher: CoroutineDispatcher

    @Inject
    lateinit var featureToggleRepositoryCo: FeatureToggleRepositoryCo

    /**
     * Set only when the host activity is a BridgeViewModel. Otherwise it stays null and the
     * activity configuration update in onViewCreated is skipped.
     */
    private var fragmentBridgeViewModel: FragmentBridgeViewModel? = null

    /**
     * Obtained from the activity's ViewModelProvider in initViewModel, so the same instance
     * outlives this fragment's view.
     */
    lateinit var viewModel: TasksViewModel

    /**
     * Must match the positions handled by createFragment and getName, where 0 is the user's own
     * tasks and any other position is other tasks.
     */
    private val pageCount = 2

    private val binding by ViewBindingDelegate(FragmentTasksBinding::inflate)

    /**
     * Built with childFragmentManager and this fragment as its ViewPagerDelegate, so page count,
     * pages and titles come from getCount, createFragment and getName below.
     */
    private val adapter: ViewPagerAdapter by ViewLifecycleAwareDelegate { ViewPagerAdapter(childFragmentManager, this) }

    private lateinit var listener: TasksListener

    /**
     * Holds the most recently shown snackbar. Each show method overwrites it.
     */
    private var snackbar: Snackbar? = null

    // Unknown until the feature toggles are loaded; the create task button is shown once it is known
    private var taskPermissionEnabled: Boolean? = null

    /**
     * Read by setupBadge, where a value of 0 or less hides the badge.
     */
    private var badgeCount: Int = 0

    /**
     * Kept on the fragment instance rather than in saved state, so viewModel.subscribe runs only
     * on the first view creation, while subscribeToEmitter runs on every view creation.
     */
    private var isFirstOpen = true

    /**
     * Invalidating the menu makes the framework call onPrepareOptionsMenu, which draws this value
     * in setupBadge.
     */
    private fun setBadgeCount(badgeCount: Int) {
        this.badgeCount = badgeCount
        requireActivity().invalidateOptionsMenu()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the connect call below, because listenForTaskUpdatesUseCase
        // is lateinit.
        AndroidSupportInjection.inject(this)

        // Paired with disconnect in onDestroy, so updates are listened for over the fragment's
        // whole lifetime, not only while its view exists.
        listenForTaskUpdatesUseCase.connect()
    }

    override fun onDestroy() {
        listenForTaskUpdatesUseCase.disconnect()

        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        binding.root

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as TasksListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setFragmentResultListener(RESULT_TASK_DUPLICATION_COMPLETE) { _, bundle ->
            val taskEid = bundle.getString(EXTRA_TASK_EID)
            val taskTitle = bundle.getString(EXTRA_TASK_TITLE)

            // Both extras must be non-null and non-empty, otherwise the result is ignored.
            if (!taskEid.isNullOrEmpty() && !taskTitle.isNullOrEmpty()) {
                showTaskDuplicateSnackbar(taskEid, taskTitle)
            }
        }

        // Takes only the first value of the combined toggles flow and caches it for later view
        // creations. The launch is tied to the view's lifecycle, so if the view is destroyed first
        // the field stays null and the next view creation fetches again.
        if (taskPermissionEnabled == null) {
            viewLifecycleOwner.lifecycleScope.launch(mainDispatcher) {
                val featureToggles = featureToggleRepositoryCo.observeCombinedToggles().first()
                taskPermissionEnabled = featureToggles.taskPermission

                binding.createTaskFab.visibility = View.VISIBLE
            }
        } else {
            binding.createTaskFab.visibility = View.VISIBLE
        }

        setHasOptionsMenu(true)
        setupTabLayout()
        initViewModel()
        registerForFragmentResults()

        viewModel.observeUiState(viewLifecycleOwner, this)

        if (isFirstOpen) {
            viewModel.subscribe()
            isFirstOpen = false
        }

        viewModel.subscribeToEmitter()

        fragmentBridgeViewModel?.updateActivityConfiguration(R.id.tasksScreen, getActivityConfiguration())

        binding.createTaskFab.setState(FabState.SINGLE(FabAction.ADD))
        binding.createTaskFab.setSelectionListener {
            // A null or false permission both lead to the options sheet with individual assignment
            // allowed. A true permission asks the view model, which answers through
            // state.createTask.
            if (taskPermissionEnabled == true) viewModel.startCreateTask() else showCreateTaskOptions(true)
        }
    }

    /**
     * The type picked in the sheet is forwarded with the given flag to openCreateTaskScreen.
     */
    private fun showCreateTaskOptions(canAssignIndividualTasks: Boolean) {
        val createTaskOptionsFragment = TaskCreateOptionsFragment.newInstance()
        createTaskOptionsFragment.setListener { type ->
            openCreateTaskScreen(type, canAssignIndividualTasks)
        }
        createTaskOptionsFragment.show(childFragmentManager, TaskCreateOptionsFragment.TAG)
    }

    /**
     * Error handling runs first, then new task, filter change, create request and deletion, and
     * each is handled only when its get(it) call returns a value.
     */
    override fun onChanged(state: TasksState?) {
        state?.let {
            it.error.get(it)?.let { error -> ErrorHandler.handleError(requireActivity(), error) }

            it.newTaskAvailable.get(it)?.let { task -> showNewTaskSnackbar(task) }

            it.sortAndFilterOptionsChanged.get(it)?.let { fetchTasks() }

            // When group assignment is allowed the user chooses a type in the sheet. Otherwise an
            // individual task is opened directly.
            it.createTask.get(it)?.let { createTask ->
                if (createTask.canAssignGroupTasks) {
                    showCreateTaskOptions(createTask.canAssignIndividualTasks)
                } else {
                    openCreateTaskScreen(TaskType.INDIVIDUAL, createTask.canAssignIndividualTasks)
                }
            }

            it.taskDeleted.get(it)?.let { taskTitle -> showTaskDeletedSnackbar(taskTitle) }

            setBadgeCount(it.badgeCount)
            showTabsCount(it.myTasksTotalCount, it.otherTasksTotalCount)
        }
    }

    private fun showTabsCount(myTasksCount: Int, otherTasksCount: Int) {
        // Counts are shown only when at least one is non-zero. For example, 0 and 0 give the plain
        // titles, while 3 and 0 give both titles with their counts, "3" and "0".
        if (myTasksCount == 0 && otherTasksCount == 0) {
            binding.tabLayout.getTabAt(0)?.text = getString(R.string.TASK_LIST_TAB_TITLE_MY_TASKS)
            binding.tabLayout.getTabAt(1)?.text = getString(R.string.TASK_LIST_TAB_TITLE_OTHER_TASKS)
        } else {
            binding.tabLayout.getTabAt(0)?.text =
                getString(R.string.TASK_LIST_TAB_TITLE_MY_TASKS_WITH_COUNT, myTasksCount)
            binding.tabLayout.getTabAt(1)?.text =
                getString(R.string.TASK_LIST_TAB_TITLE_OTHER_TASKS_WITH_COUNT, otherTasksCount)
        }
    }

    private fun setupTabLayout() {
        NetworkColorUtils.updateTabLayoutColors(binding.tabLayout)

        binding.tabLayout.setupWithViewPager(binding.viewPager)
        binding.viewPager.adapter = adapter
        binding.viewPager.currentItem = 0
        // Only onPageSelected acts, and it logs an analytics event for the chosen tab.
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                sendAnalyticsEventForTabTracking(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    private fun showNewTaskSnackbar(task: TaskModel) {
        snackbar = requireActivity().makeSnackbar(
            getString(R.string.TASK_CREATE_SUCCESSFUL, task.title),
            SNACKBAR_DURATION
        ).setAction(R.string.ACTION_VIEW) {
            listener.openTaskDetailScreen(
                task.eid,
                TaskType.fromDomain(task.taskType).type
            )
        }
        // Resets the operation that openCreateTaskScreen stores before navigating.
        viewModel.taskListOperation = null
        snackbar?.show()
    }

    /**
     * Draws the badge as an oval filled with the status bar color, with a 2 dp stroke and text in
     * the toolbar foreground color.
     */
    private fun setupBadge(menu: Menu) {
        menu.findItem(R.id.task_action_sort_and_filter)?.let { item ->
            val textView = item.actionView.findViewById<TextView>(R.id.txtBadgeCount)
            val shape = GradientDrawable()
            shape.shape = GradientDrawable.OVAL
            shape.setColor(NetworkColors.getInstance().statusBarColor)
            shape.setStroke(
                UiUtils.convertDpsToPixels(requireContext(), 2f),
                NetworkColors.getInstance().toolbarFgColor
            )

            textView.background = shape
            textView.setTextColor(NetworkColors.getInstance().toolbarFgColor)
            textView.text = badgeCount.toString()
            textView.visibility = if (badgeCount <= 0) View.GONE else View.VISIBLE
            // Clicks on a custom action view do not reach onOptionsItemSelected by themselves, so
            // this line forwards them.
            item.actionView.setOnClickListener { onOptionsItemSelected(item) }
        }
    }

    private fun showTaskDuplicateSnackbar(taskEid: String, taskTitle: String) {
        // Reads the first toggle value to choose the snackbar variant. The snackbar's action
        // deletes the duplicated task by its eid through the view model.
        lifecycleScope.launch(mainDispatcher) {
            val featureToggles = featureToggleRepositoryCo.observeCombinedToggles().first()
            snackbar = requireActivity().makeTaskDuplicateCompleteSnackbar(
                taskTitle,
                featureToggles.usabilityImprovements
            ) {
                viewModel.deleteTask(taskEid)
            }
            snackbar?.show()
        }
    }

    private fun showTaskDeletedSnackbar(taskTitle: String) {
        snackbar = requireActivity().makeSnackbar(
            getString(R.string.TASK_DELETE_SUCCESSFUL, taskTitle),
            SNACKBAR_DURATION
        )

        snackbar?.show()
    }

    /**
     * Called when the sort and filter options change, and reloads the data for both tabs.
     */
    private fun fetchTasks() {
        viewModel.fetchMyTasksData()
        viewModel.fetchOtherTasksData()
    }

    override fun getCount(): Int = pageCount

    /**
     * Every position other than 0 maps to the other-tasks list.
     */
    override fun createFragment(position: Int) =
        if (position == 0) TasksListFragment.myTasksInstance else TasksListFragment.othersInstance

    override fun getName(position: Int) =
        if (position == 0) requireContext().getString(R.string.TASK_LIST_TAB_TITLE_MY_TASKS)
        else requireContext().getString(R.string.TASK_LIST_TAB_TITLE_OTHER_TASKS)

    /**
     * The same operation is stored on the view model and passed as the navigation argument.
     */
    private fun openCreateTaskScreen(taskType: TaskType, canAssignIndividualTasks: Boolean) {
        sendAnalyticsForInitiateTaskCreation(taskType)
        val operation = TaskOperation.Create(taskType, canAssignIndividualTasks)
        viewModel.taskListOperation = operation
        findNavController().navigate(TasksFragmentDirections.actionToCreateTaskScreen(operation))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.tasks_menu_sort_and_filter, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        setupBadge(menu)
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Also reached through the badge action-view click that setupBadge forwards.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.task_action_sort_and_filter -> {
            logSortFilterClickEvent()
            findNavController().navigate(TasksFragmentDirections.actionTasksScreenToTaskSortAndFilterScreen())
            true
        }
        else -> {
            super.onOptionsItemSelected(item)
        }
    }

    private fun logSortFilterClickEvent() {
        analyticsWrapper.logEvent(Event.SimpleEvent("[TS] Click on Task Sorting"))
    }

    /**
     * Both view models come from the activity's store, so they survive recreation of this
     * fragment's view.
     */
    private fun initViewModel() {
        val parentActivity = requireActivity()
        val viewModelProvider = ViewModelProvider(requireActivity(), viewModelsFactory)

        if (parentActivity is BridgeViewModel) {
            fragmentBridgeViewModel = viewModelProvider[FragmentBridgeViewModel::class.java]
        }

        viewModel = viewModelProvider[TasksViewModel::class.java]
    }

    /**
     * Only an Edit operation shows a snackbar. The saved result is removed whether or not it was
     * present or used, so a later call does not read it again.
     */
    private fun registerForFragmentResults() {
        val result = getNavigationResult<Pair<TaskOperation, String>>(this, TASK_OPERATION_RESULT)

        if (result != null) {
            val (operation, title) = result
            if (operation is TaskOperation.Edit) {
                requireActivity().makeSnackbar(
                    getString(R.string.TASK_EDIT_SUCCESSFUL, title),
                    SNACKBAR_DURATION
                ).show()
            }
        }
        removeSavedResult(this, TASK_OPERATION_RESULT)
    }

    /**
     * Sent to the bridge view model under R.id.tasksScreen, with the screen title and
     * FabState.NONE for the activity-level button.
     */
    private fun getActivityConfiguration() = ActivityConfiguration(
        getString(R.string.TASKS_TITLE),
        0f,
        FabState.NONE,
        false,
        false
    )

    private fun sendAnalyticsEventForTabTracking(position: Int) {
        // Position 0 logs the my-tasks event, and any other position logs the other-tasks event.
        if (position == 0) {
            analyticsWrapper.logEvent(Event.SimpleEvent("[TM] My tasks"))
        } else {
            analyticsWrapper.logEvent(Event.SimpleEvent("[TM] Other tasks"))
        }
    }

    private fun sendAnalyticsForInitiateTaskCreation(taskType: TaskType) {
        // The task type's string form is sent under the "Task Type" key.
        val params = mapOf("Task Type" to taskType.type)
        analyticsWrapper.logEvent(Event.SimpleEvent("[TM] Initiate task creation", params))
    }
}
