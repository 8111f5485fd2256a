// Stand-in for drake Net (com.drake.net), not the library itself: written for this project.
// Coroutine scopes that end with a lifecycle and take catch / finally blocks.
package com.drake.net.scope

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * A scope whose work is cancelled when [lifecycleOwner] reaches [lifeEvent]. A failure of the work
 * goes to the [catch] block (or is logged when there is none); the [finally] block runs at the end
 * either way, with the failure or null.
 */
open class AndroidScope(
    lifecycleOwner: LifecycleOwner? = null,
    lifeEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY,
    val dispatcher: CoroutineDispatcher = Dispatchers.Main,
) : CoroutineScope {

    protected var catchBlock: (AndroidScope.(Throwable) -> Unit)? = null
    protected var finallyBlock: (AndroidScope.(Throwable?) -> Unit)? = null

    override val coroutineContext: CoroutineContext = dispatcher + SupervisorJob()

    init {
        lifecycleOwner?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == lifeEvent) cancel()
        })
    }

    /** Starts [block] in this scope. */
    open fun launch(block: suspend CoroutineScope.() -> Unit): AndroidScope {
        start()
        (this as CoroutineScope).launch(EmptyCoroutineContext, CoroutineStart.DEFAULT) {
            var failure: Throwable? = null
            try {
                block()
            } catch (e: Throwable) {
                failure = e
                if (e !is CancellationException) handleError(e)
            } finally {
                finish(failure)
            }
        }
        return this
    }

    protected open fun start() {}

    protected open fun handleError(e: Throwable) {
        val block = catchBlock
        if (block != null) block(this, e) else Log.e("Net", "Uncaught error in scope", e)
    }

    protected open fun finish(e: Throwable?) {
        finallyBlock?.invoke(this, e)
    }

    /** Handles a failure of the work. */
    open fun catch(block: AndroidScope.(Throwable) -> Unit): AndroidScope {
        catchBlock = block
        return this
    }

    /** Runs at the end of the work, with its failure or null. */
    open fun finally(block: AndroidScope.(Throwable?) -> Unit): AndroidScope {
        finallyBlock = block
        return this
    }

    open fun cancel(cause: CancellationException? = null) {
        (this as CoroutineScope).cancel(cause)
    }
}

/** The scope network requests run in. */
open class NetCoroutineScope(
    lifecycleOwner: LifecycleOwner? = null,
    lifeEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY,
    dispatcher: CoroutineDispatcher = Dispatchers.Main,
) : AndroidScope(lifecycleOwner, lifeEvent, dispatcher)
