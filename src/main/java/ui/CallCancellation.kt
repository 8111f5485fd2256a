/*
 * Cancels the call whatever cause is passed in, including null.
 */
package ui

import okhttp3.Call

/** Cancellation handler of a coroutine waiting for [call]: cancelling the coroutine cancels the call. */
class CallCancellation(private val call: Call, private val kind: Int) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        call.cancel()
    }
}
