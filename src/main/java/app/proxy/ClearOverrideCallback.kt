/*
 * Resumes the suspended caller with Unit when run, so it must run at most once; resuming the same
 * continuation a second time throws.
 */
package app.proxy

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** Resumes [continuation] once the WebView has dropped its proxy override. */
class ClearOverrideCallback(private val continuation: Continuation<Unit>, private val kind: Int) : Runnable {
    override fun run() {
        continuation.resume(Unit)
    }
}
