/*
 * Ties a dialog's cancel event to the cancellation of a network coroutine scope.
 */
package app.callback

import android.content.DialogInterface
import com.drake.net.scope.DialogCoroutineScope

/** Kind 0: cancelling the dialog cancels the network work of [scope]. */
class DialogCancelListener(@JvmField val scope: DialogCoroutineScope, @JvmField val kind: Int) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        // Any kind other than 0 leaves the scope running.
        if (kind == 0) scope.cancel()
    }
}
