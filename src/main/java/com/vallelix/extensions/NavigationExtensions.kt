package com.vallelix.extensions

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

/** A result left for this screen in its back stack entry's saved state, or null. */
fun <T> getNavigationResult(fragment: Fragment, key: String): T? =
    fragment.findNavController().currentBackStackEntry?.savedStateHandle?.get<T>(key)

fun removeSavedResult(fragment: Fragment, key: String) {
    fragment.findNavController().currentBackStackEntry?.savedStateHandle?.remove<Any>(key)
}
