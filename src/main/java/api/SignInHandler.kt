/*
 * Wraps the listener that receives the ConnectionResult of a failed sign-in.
 */
package api

import com.google.android.gms.common.ConnectionResult

/** Hands the outcome of a sign-in to [listener]. */
class SignInHandler(@JvmField val listener: Listener) {

    /** Told when signing in failed, with the connection result. */
    fun interface Listener {
        fun reportFailure(result: ConnectionResult)
    }
}
