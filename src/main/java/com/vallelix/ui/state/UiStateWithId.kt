package com.vallelix.ui.state

import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicLong

/** A state with an id of its own, unique per instance. */
interface UiStateWithId {
    val id: Long
}

class UiStateWithIdDelegate : UiStateWithId {
    override val id: Long = nextId.incrementAndGet()

    private companion object {
        val nextId = AtomicLong()
    }
}

/** What a view that renders states of type S implements. */
interface UiStateRender<S> : Observer<S>
