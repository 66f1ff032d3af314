/*
 * Activity helpers that make the status bar transparent and build Snackbars. Both makeSnackbar
 * overloads end in the CharSequence version, which anchors to the bottom navigation view when the
 * layout has one and otherwise to the content root. The task-duplicate helper formats the title
 * into a string resource and may add an undo action.
 */
package com.vallelix.extensions

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import androidx.annotation.StringRes
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.vallelix.ui.fragments.tasks.TasksFragment
import nl.vallelix.jappie.R

fun Activity.makeStatusBarTransparent() {
    with(window) {
        clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // OR keeps the existing visibility bits, and LAYOUT_FULLSCREEN lets content draw under the
        // status bar.
        decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        @Suppress("DEPRECATION")
        statusBarColor = Color.TRANSPARENT
    }
}

fun Activity.makeSnackbar(@StringRes resId: Int, duration: Int): Snackbar = makeSnackbar(getString(resId), duration)

fun Activity.makeSnackbar(text: CharSequence, duration: Int): Snackbar {
    // findViewById returns null when the id is absent, so the content root is tried next; the !!
    // below throws if neither is found.
    val target: View? = findViewById<BottomNavigationView>(R.id.bottom_navigation_view)
        ?: findViewById<View>(android.R.id.content)
    return Snackbar.make(target!!, text, duration)
}

fun Activity.makeTaskDuplicateCompleteSnackbar(
    taskTitle: String,
    withUndo: Boolean,
    undoListener: View.OnClickListener
): Snackbar {
    return makeSnackbar(
        getString(
            R.string.TASK_DUPLICATE_WITH_TITLE_SUCCESSFUL,
            taskTitle
        ),
        TasksFragment.SNACKBAR_DURATION
    ).apply { if (withUndo) setAction(R.string.ACTION_UNDO, undoListener) }
}
