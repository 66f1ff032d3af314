/*
 * Hosts a NavHostFragment directly in the content view, sets the window title from the shared
 * FragmentBridgeViewModel, and turns the task list's callbacks into navigation calls.
 */
package com.vallelix.ui.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.vallelix.VallelixApplication
import com.vallelix.ui.fragments.tasks.TaskDetailFragment
import com.vallelix.ui.fragments.tasks.TaskOperation
import com.vallelix.ui.fragments.tasks.TasksFragment
import com.vallelix.ui.fragments.tasks.TasksFragmentDirections
import com.vallelix.viewmodel.BridgeViewModel
import com.vallelix.viewmodel.FragmentBridgeViewModel
import nl.vallelix.jappie.R

/** The launcher: hosts the navigation graph, whose start is the Tasks screen. */
class MainActivity : AppCompatActivity(), TasksFragment.TasksListener, BridgeViewModel {

    /**
     * Looked up on each use; the cast throws if the content view holds anything other than the nav
     * host.
     */
    private val navController: NavController
        get() = (supportFragmentManager.findFragmentById(android.R.id.content) as NavHostFragment).navController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation: after a restore the fragment manager brings the host back
        // itself, and replacing it would lose its back stack.
        if (savedInstanceState == null) {
            val navHost = NavHostFragment.create(R.xml.nav_graph)
            // commitNow makes the host exist before onCreate returns, and as the primary
            // navigation fragment it receives back presses.
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, navHost)
                .setPrimaryNavigationFragment(navHost)
                .commitNow()
        }
        // Activity-scoped, so any fragment that uses the activity as owner gets this same
        // instance; each configuration it posts sets the window title.
        ViewModelProvider(this, VallelixApplication.getAppComponent().getViewModelFactory())[FragmentBridgeViewModel::class.java]
            .activityConfiguration.observe(this) { title = it.title }
    }

    override fun openTaskDetailScreen(taskEid: String, taskType: String) {
        navController.navigate(
            R.id.taskDetailScreen,
            bundleOf(TaskDetailFragment.ARG_TASK_EID to taskEid, TaskDetailFragment.ARG_TASK_TYPE to taskType)
        )
    }

    override fun performTaskOperation(operation: TaskOperation) {
        navController.navigate(TasksFragmentDirections.actionToCreateTaskScreen(operation))
    }

    /**
     * Goes up in the nav graph first and falls back to the default when there is nowhere to go up
     * to.
     */
    override fun onSupportNavigateUp() = navController.navigateUp() || super.onSupportNavigateUp()
}
