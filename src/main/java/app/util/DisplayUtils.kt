/*
 * Reads the platform's status bar height dimension by name, in pixels for this display.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context

object DisplayUtils {
    /** The status bar's height in pixels (0 when the system does not say). */
    @SuppressLint("InternalInsetResource", "DiscouragedApi")
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        // getIdentifier gives 0 for an unknown name, hence the id > 0 test.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
