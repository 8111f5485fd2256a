/*
 * Builds and shows a centred custom dialog whose content an OnBindView supplies. Two companion
 * factories show at once and two only build; a built dialog is shown later with show(callback),
 * which registers the lifecycle callback before showing it.
 */
package app.dialog

import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * The centred input dialog (bookmark, link and text-entry forms). Its content comes from an
 * OnBindView bound to this dialog.
 */
open class BookmarkDialog(onBindView: OnBindView<out BaseDialog>?) : DialogBuilder(onBindView), DialogRef {
    /** Shows the dialog with [callback] told of its show and dismiss. */
    fun show(callback: DialogLifecycleCallback<CustomDialog>) {
        // Set before show() so the callback is already in place when the dialog is shown, as well
        // as when it is dismissed.
        setDialogLifecycleCallback(callback)
        show()
    }

    /** Shows the dialog with [callback] told of its show and dismiss (the same as show(callback)). */
    fun configure(callback: DialogLifecycleCallback<CustomDialog>) = show(callback)

    /** An option box in the content was toggled: the dialog is redrawn to show it. */
    fun onOptionToggled() {
        refreshUI()
    }

    /**
     * newInstance and build are plain aliases of show and create.
     */
    companion object {
        /** Builds the dialog and shows it at once. */
        @JvmStatic
        fun show(onBindView: OnBindView<out BaseDialog>?): BookmarkDialog {
            val dialog = BookmarkDialog(onBindView)
            dialog.show()
            return dialog
        }

        /** Builds the dialog and shows it at once (the same as [show]). */
        @JvmStatic
        fun newInstance(onBindView: OnBindView<out BaseDialog>?): BookmarkDialog = show(onBindView)

        /** Builds the dialog without showing it; show(callback) shows it. */
        @JvmStatic
        fun create(onBindView: OnBindView<out BaseDialog>?): BookmarkDialog = BookmarkDialog(onBindView)

        /** Builds the dialog without showing it. */
        @JvmStatic
        fun build(onBindView: OnBindView<out BaseDialog>?): BookmarkDialog = BookmarkDialog(onBindView)
    }
}
