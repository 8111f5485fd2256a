/*
 * Chooses the looper on which a client's results arrive; defaults is built once, on first use.
 */
package app.api

import android.os.Looper

/** How calls of a service client are delivered: on which looper results arrive. */
class ApiSettings(@JvmField val looper: Looper?) {
    companion object {
        /** Results on the main looper. */
        @JvmStatic
        val defaults: ApiSettings by lazy { ApiSettings(Looper.getMainLooper()) }
    }
}
