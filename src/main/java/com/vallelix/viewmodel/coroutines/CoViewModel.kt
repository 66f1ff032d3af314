package com.vallelix.viewmodel.coroutines

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** Turns an action into the flow of results it gives. */
fun interface CoInteractor<A, R> {
    fun actionToResults(action: A): Flow<R>
}

/**
 * Keeps the state S: each posted action runs through the interactor in the view model's scope,
 * and every result is folded into the state with [stateReducer].
 */
abstract class CoViewModel<A, R, S>(private val interactor: CoInteractor<A, R>) : ViewModel() {

    private val uiState by lazy { MutableLiveData(getDefaultState()) }

    abstract fun getDefaultState(): S

    abstract fun stateReducer(): (S, R) -> S

    fun postAction(action: A) {
        viewModelScope.launch {
            interactor.actionToResults(action).collect { result ->
                uiState.value = stateReducer()(uiState.value!!, result)
            }
        }
    }

    /** States reach the observer on the main thread while the owner is started. */
    fun observeUiState(owner: LifecycleOwner, observer: Observer<S>) {
        uiState.observe(owner, observer)
    }
}
