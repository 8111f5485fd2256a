/*
 * Wraps a Runnable so it runs at most once and can be cancelled before it runs.
 */
package app.dispatch

import java.util.concurrent.atomic.AtomicReference

/** Runs [action] at most once; taking the action out of [reference] first cancels it. */
class PendingCallback(action: Runnable) : Runnable {

    @JvmField
    val reference = AtomicReference<Runnable?>(action)

    override fun run() {
        // getAndSet takes and clears in one step, so of several concurrent run calls only one gets
        // the action.
        reference.getAndSet(null)?.run()
    }
}
