/*
 * Shows a short toast from any Context in one call, using Toast.LENGTH_SHORT as the duration.
 */
package app.toast

import android.content.Context
import android.widget.Toast

object Toasts {
    /** Shows [message] briefly. */
    @JvmStatic
    fun show(context: Context, message: CharSequence) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
