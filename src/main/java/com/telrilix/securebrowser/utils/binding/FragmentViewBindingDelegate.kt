/*
 * Read-only property delegate that builds a view binding from the fragment's current view on first
 * read. It observes that view's lifecycle so the binding can be dropped when the view is
 * destroyed.
 */
package com.telrilix.securebrowser.utils.binding

import app.viewbinding.Binding

import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * The binding is cached per fragment view and cleared in the view's onDestroy, so the next view
 * gets a fresh binding.
 */
internal class FragmentViewBindingDelegate<T : Binding>(
    private val binder: (view: View) -> T
) : ReadOnlyProperty<Fragment, T>, DefaultLifecycleObserver {

    private var binding: T? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        binding?.let { return it }

        // Fragment.getViewLifecycleOwner itself throws when the fragment has no view.
        val viewLifecycleOwner = thisRef.viewLifecycleOwner
        // DESTROYED ranks below INITIALIZED, so a read after the view is destroyed fails here
        // instead of binding a dead view.
        if (!viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
            throw IllegalStateException("Should not attempt to get bindings when Fragment views are destroyed.")
        }
        return binder(thisRef.requireView()).also {
            // Removing the observer first keeps this delegate registered at most once on the
            // lifecycle.
            viewLifecycleOwner.lifecycle.removeObserver(this)
            binding = it
            viewLifecycleOwner.lifecycle.addObserver(this)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        binding = null
    }
}
