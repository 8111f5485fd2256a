// Stand-in for drake Net (com.drake.net), not the library itself: written for this project.
// A scope that shows a loading dialog while its work runs.
package com.drake.net.scope

import android.app.Dialog
import android.app.ProgressDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Shows [dialog] (a plain progress dialog when null) while the work runs and closes it at the end.
 * Cancelling the dialog cancels the work. [cancelable] null leaves the dialog's own setting.
 */
open class DialogCoroutineScope(
    val activity: FragmentActivity,
    var dialog: Dialog? = null,
    val cancelable: Boolean? = true,
    dispatcher: CoroutineDispatcher = Dispatchers.Main,
) : NetCoroutineScope(activity, Lifecycle.Event.ON_DESTROY, dispatcher) {

    override fun start() {
        activity.runOnUiThread {
            val shown = dialog ?: ProgressDialog(activity).apply { setMessage("Loading…") }
            dialog = shown
            cancelable?.let { shown.setCancelable(it) }
            shown.setOnCancelListener { cancel() }
            if (!activity.isFinishing) shown.show()
        }
    }

    override fun finish(e: Throwable?) {
        super.finish(e)
        activity.runOnUiThread { dialog?.dismiss() }
    }
}
