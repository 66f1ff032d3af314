/*
 * Drives the tasks screen of MainActivity through clicks, the action popup and the sort-and-filter
 * screen. It checks what appears: toasts, snackbars, the filter badge and the rows of the first
 * list page. Each test starts signed in against a fresh ApiServer and waits until a known row is
 * shown. Afterwards, snackbars are left to time out before the server stops. Server answers arrive
 * on other threads, so every check of a later screen state goes through awaitUntil.
 */
package com.vallelix.ui.fragments.tasks

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.awaitUntil
import com.vallelix.letSnackbarsTimeOut
import com.vallelix.stubs.ApiServer
import com.vallelix.stubs.SignIn
import com.vallelix.ui.activities.MainActivity
import nl.vallelix.jappie.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

/** The Tasks screen, used from MainActivity as a user would, against the API server stand-in. */
@RunWith(RobolectricTestRunner::class)
class TasksScreenTest {
    private lateinit var server: ApiServer
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        server = SignIn.startSignedIn()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Also waits until the server reports exactly one listener before any test step runs.
        awaitUntil { row("Renew the parking permit") != null && server.listenerCount() == 1 }
    }

    @After
    fun tearDown() {
        letSnackbarsTimeOut()
        server.stop()
    }

    private fun row(title: String): View? {
        // Looks in the pager's first child only, and only at rows the RecyclerView has laid out,
        // so a row off screen counts as absent.
        val list = activity.findViewById<ViewGroup>(R.id.viewPager)?.getChildAt(0)?.findViewById<RecyclerView>(R.id.recyclerView)
        return (0 until (list?.childCount ?: 0)).map { list!!.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.txtTitle)?.text == title }
    }

    /**
     * Null while no snackbar is shown.
     */
    private fun snackbarText() =
        activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    @Test
    fun creatingATaskShowsItsSnackbar() {
        // The button opens a dialog offering "Shared task", which leads to the edit form.
        activity.findViewById<View>(R.id.createTaskFab).performClick()
        awaitUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.let { findByText(it, "Shared task") } != null }
        findByText(ShadowDialog.getLatestDialog().window!!.decorView, "Shared task")!!.performClick()
        awaitUntil { activity.findViewById<View>(R.id.edtTitle) != null }
        // Saving with an empty title keeps the form open and shows a toast.
        activity.findViewById<View>(R.id.btnSave).performClick()
        assertEquals("A task needs a title", ShadowToast.getTextOfLatestToast())

        activity.findViewById<EditText>(R.id.edtTitle).setText("Water the plants")
        activity.findViewById<View>(R.id.btnSave).performClick()
        awaitUntil { snackbarText() == "Task \"Water the plants\" created" }
        // Back on the list, the title is "Tasks" again.
        assertEquals("Tasks", activity.title)
    }

    @Test
    fun theFilterSetsTheBadge() {
        // Turns on the pending-only filter on the sort-and-filter screen, then returns to the
        // list.
        shadowOf(activity).clickMenuItem(R.id.task_action_sort_and_filter)
        awaitUntil { activity.title == "Sort and filter" }
        findByText(activity.window.decorView, "Only pending tasks")!!.performClick()
        activity.onBackPressed()
        awaitUntil { activity.findViewById<TextView>(R.id.txtBadgeCount)?.visibility == View.VISIBLE }
        // 1 matches what TasksInteractor emits in SortAndFilterOptionsChanged while only pending
        // tasks are shown.
        assertEquals("1", activity.findViewById<TextView>(R.id.txtBadgeCount).text)
        // The list must also reload under the filter: one row goes and another is shown.
        awaitUntil { row("Renew the parking permit") == null && row("Book the train tickets") != null }
    }

    /**
     * Searches depth first and returns the first TextView, in child order, whose text equals the
     * string.
     */
    private fun findByText(view: View, text: String): View? = when {
        view is TextView && view.text == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findByText(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun editingFromARowShowsItsSnackbar() {
        row("Renew the parking permit")!!.findViewById<View>(R.id.btnActions).performClick()
        // The menu item's id is the string resource id R.string.ACTION_EDIT.
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.string.ACTION_EDIT, 0)
        // The form opens filled with the row's title.
        awaitUntil { activity.findViewById<EditText>(R.id.edtTitle)?.text?.toString() == "Renew the parking permit" }
        activity.findViewById<EditText>(R.id.edtTitle).setText("Renew the permit")
        activity.findViewById<View>(R.id.btnSave).performClick()
        awaitUntil { snackbarText() == "Task \"Renew the permit\" edited" }
        // The list also shows the new title afterwards.
        awaitUntil { row("Renew the permit") != null }
    }
}
