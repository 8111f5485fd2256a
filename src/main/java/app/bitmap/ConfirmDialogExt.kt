package app.bitmap

import android.content.Context

/** The confirm dialog ([DeployUtil.showConfirmDialog]) shown from this context. */
fun Context.showConfirmDialog(title: String?, message: String?, positiveText: String?, onConfirm: () -> Any?) =
    DeployUtil.showConfirmDialog(this, title, message, positiveText, onConfirm)
