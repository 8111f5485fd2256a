/*
 * Creates a handler on the given looper whose messages skip sync barriers on API 28 and up; older
 * versions get an ordinary handler.
 */
package app.os

import android.os.Build
import android.os.Handler
import android.os.Looper

object AsyncHandlers {
    /** A handler whose messages are not held back by sync barriers (API 28+). */
    @JvmStatic
    fun createAsync(looper: Looper): Handler =
        if (Build.VERSION.SDK_INT >= 28) Handler.createAsync(looper) else Handler(looper)
}
