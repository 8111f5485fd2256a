/*
 * Short-toast helper that takes a nullable message and passes it to Toast.makeText as it is.
 */
package app.ui

import android.content.Context
import android.widget.Toast

object ToastUtils {
    @JvmStatic
    fun showToast(context: Context, message: CharSequence?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
