/*
 * Builds an AlertDialog from the values given at construction and runs onConfirm from the positive
 * button; AlertDialog closes itself after either button.
 */
package dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A message dialog with a confirm button and, when a negative label is given, a cancel button.
 * onConfirm runs when the confirm button is pressed; the dialog then closes.
 */
class ConfirmDialog(
    val message: String?,
    val title: String? = null,
    var onConfirm: (() -> Any?)? = null,
    private val cancelable: Boolean = true,
    val positiveText: String? = null,
    val negativeText: String? = null
) : DialogFragment() {

    /**
     * The no-argument constructor the fragment framework needs to recreate the dialog; a recreated
     * instance has a null message and title and no onConfirm.
     */
    constructor() : this(null)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Applied here so that the back key and outside taps follow the cancelable flag.
        isCancelable = cancelable
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveText ?: getString(android.R.string.ok)) { _, _ -> onConfirm?.invoke() }
        if (negativeText != null) {
            // A null listener means the button only closes the dialog.
            builder.setNegativeButton(negativeText, null)
        }
        return builder.create()
    }

    companion object {
        /**
         * Leaves onConfirm null; set the var before showing the dialog to get a confirm action.
         */
        @JvmStatic
        fun newInstance(title: String?, message: String?, positiveText: String?, negativeText: String?): ConfirmDialog =
            ConfirmDialog(message, title, null, true, positiveText, negativeText)
    }
}
