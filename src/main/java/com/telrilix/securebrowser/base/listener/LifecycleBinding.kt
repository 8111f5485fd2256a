/*
 * Ties an AttachGuard to a lifecycle owner: start and stop pass straight through to the guard, and
 * when the owner is destroyed the guard's clear is called.
 */
package com.telrilix.securebrowser.base.listener

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.feature.AttachGuard

/** Starts and stops the guard's feature with its owner, and lets it go when the owner is destroyed. */
class LifecycleBinding(private val guard: AttachGuard<*>) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        guard.onStart()
    }

    override fun onStop(owner: LifecycleOwner) {
        guard.onStop()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        guard.clear()
    }
}
