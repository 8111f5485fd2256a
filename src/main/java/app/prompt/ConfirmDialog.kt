/*
 * Builds an AlertDialog from the constructor values each time the fragment creates its dialog;
 * onConfirm and onCancel are plain mutable fields, so they can be set or replaced after
 * construction, up to the moment a button is pressed.
 */
package app.prompt

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment

/**
 * A dialog fragment asking the user to confirm: message, optional title, a confirm button and an
 * optional cancel button. Each button closes the dialog, then runs its action.
 */
class ConfirmDialog(
    val message: CharSequence?,
    val title: CharSequence? = null,
    val confirmText: CharSequence? = null,
    val cancelText: CharSequence? = null,
    var onConfirm: (() -> Unit)? = null,
    var onCancel: (() -> Unit)? = null,
    val cancelable: Boolean = true,
    /** The caller's request code, kept with the dialog. */
    val flags: Int = 0
) : AppCompatDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Set on the fragment rather than on the dialog, because DialogFragment applies it to the
        // dialog it creates; false blocks dismissal by back press or outside touch.
        isCancelable = cancelable
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(confirmText ?: getString(android.R.string.ok)) { _, _ ->
                onConfirm?.invoke()
            }
        // Without a cancel text there is no negative button, and onCancel then never runs.
        if (cancelText != null) {
            builder.setNegativeButton(cancelText) { _, _ -> onCancel?.invoke() }
        }
        return builder.create()
    }
}
