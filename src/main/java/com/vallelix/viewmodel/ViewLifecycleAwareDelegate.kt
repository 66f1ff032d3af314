package com.vallelix.viewmodel

import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/** A value made once per view lifecycle of the fragment, and dropped with the view. */
open class ViewLifecycleAwareDelegate<T> protected constructor(
    private val create: (Fragment) -> T,
    @Suppress("UNUSED_PARAMETER") fromFragment: Unit
) : ReadOnlyProperty<Fragment, T> {

    constructor(create: () -> T) : this({ _: Fragment -> create() }, Unit)

    private var value: T? = null
    private var observing = false

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        if (!observing) {
            observing = true
            thisRef.viewLifecycleOwnerLiveData.observeForever { owner -> if (owner == null) value = null }
        }
        return value ?: create(thisRef).also { value = it }
    }
}

/** The fragment's view binding, made by Binding::inflate and dropped with the view. */
class ViewBindingDelegate<T : ViewBinding>(inflate: (LayoutInflater) -> T) :
    ViewLifecycleAwareDelegate<T>({ fragment: Fragment -> inflate(fragment.layoutInflater) }, Unit)
