/*
 * Shows a bottom sheet built in code, with one row for each task type: individual, shared and
 * split. Tapping a row closes the sheet and passes that type to the listener set through
 * setListener.
 */
package com.vallelix.ui.fragments.tasks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A bottom sheet with the task types to create. */
class TaskCreateOptionsFragment : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "TaskCreateOptionsFragment"

        fun newInstance() = TaskCreateOptionsFragment()
    }

    /**
     * Held only in memory; if the sheet is recreated it is null, and a tap then only dismisses.
     */
    private var listener: ((TaskType) -> Unit)? = null

    fun setListener(listener: (TaskType) -> Unit) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = LinearLayout(requireContext())
        layout.orientation = LinearLayout.VERTICAL
        for (type in listOf(TaskType.INDIVIDUAL, TaskType.SHARED, TaskType.SPLIT)) {
            layout.addView(TextView(requireContext()).apply {
                setText(type.labelRes)
                // Padding values are raw pixels, not dp.
                setPadding(48, 40, 48, 40)
                setOnClickListener {
                    dismiss()
                    listener?.invoke(type)
                }
            })
        }
        return layout
    }
}
