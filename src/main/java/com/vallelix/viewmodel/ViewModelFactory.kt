/*
 * Builds view models by their exact class. TasksViewModel gets a TasksInteractor from the provider
 * when it is made, plus the storage and the string provider. FragmentBridgeViewModel needs
 * nothing. Any other class, subclasses included, throws IllegalArgumentException.
 */
package com.vallelix.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.vallelix.usecase.StringProvider
import com.vallelix.util.SharedStorageUtils
import com.vallelix.viewmodel.tasks.TasksInteractor
import com.vallelix.viewmodel.tasks.TasksViewModel
import javax.inject.Inject
import javax.inject.Provider

class ViewModelFactory @Inject constructor(
    private val tasksInteractor: Provider<TasksInteractor>,
    private val sharedStorageUtils: SharedStorageUtils,
    private val stringProvider: StringProvider,
) : ViewModelProvider.Factory {

    /**
     * The cast holds because each branch builds exactly the class it matched.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
        TasksViewModel::class.java -> TasksViewModel(tasksInteractor.get(), sharedStorageUtils, stringProvider)
        FragmentBridgeViewModel::class.java -> FragmentBridgeViewModel()
        else -> throw IllegalArgumentException("Unknown view model $modelClass")
    } as T
}
