package com.vallelix.viewmodel.rx

import com.vallelix.ui.state.UiStateWithId

/**
 * An event carried by states: its value is read through the first state it is read through, for
 * every reader of that state, and is null through any later state that carries it on, so the
 * event acts once.
 */
class OneShot<T>(private val value: T?) {

    private var ownerId: Long? = null

    fun get(owner: UiStateWithId): T? {
        if (ownerId == null) ownerId = owner.id
        return if (ownerId == owner.id) value else null
    }

    companion object {
        @JvmStatic
        fun <T> empty(): OneShot<T> = OneShot(null)
    }
}
