/*
 * Shows short messages through the Toaster library, so callers only need to supply the text.
 */
package util

import android.content.Context
import com.hjq.toast.Toaster

/** Messages shown from any screen. */
object ContextUtils {

    /** Shows [message] briefly (a toast). */
    @JvmStatic
    fun showMessage(context: Context, message: String) {
        Toaster.show(message)
    }
}
