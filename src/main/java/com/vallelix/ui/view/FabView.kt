/*
 * Defines the floating button's states, one action or none, and a button that applies them.
 * setState keeps the action and sets its label, or hides the button when there is none. The
 * selection listener reports the action kept at the time of the click.
 */
package com.vallelix.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import nl.vallelix.jappie.R

enum class FabAction(val labelRes: Int) {
    ADD(R.string.ACTION_ADD)
}

sealed class FabState {
    data class SINGLE(val action: FabAction) : FabState()
    object NONE : FabState()
}

/** The screen's floating button: one action with its label, or none. */
class FabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ExtendedFloatingActionButton(context, attrs) {

    private var action: FabAction? = null

    fun setState(state: FabState) {
        action = (state as? FabState.SINGLE)?.action
        action?.let { setText(it.labelRes) }
        if (action == null) visibility = View.GONE
    }

    fun setSelectionListener(listener: (FabAction) -> Unit) {
        // A click while no action is set does nothing.
        setOnClickListener { action?.let(listener) }
    }
}
