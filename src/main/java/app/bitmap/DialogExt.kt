/*
 * Extension that lets any Context ask a yes / no question by passing its arguments on to
 * DeployUtil.showDialog in that function's order.
 */
package app.bitmap

import android.content.Context

/**
 * Asks a yes / no question: [title] above [message], the confirm button labelled [positiveText].
 * [onCancel] runs on cancel, [onConfirm] on confirm.
 */
fun Context.dispatchBuildDialog(
    title: String,
    positiveText: String,
    message: String,
    onCancel: () -> Any?,
    onConfirm: () -> Any?
) {
    DeployUtil.showDialog(this, title, message, positiveText, onCancel, onConfirm)
}
