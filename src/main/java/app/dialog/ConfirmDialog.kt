/*
 * Builds a message dialog from an OnBindView; its companion builds one and shows it at once,
 * returning the shown dialog.
 */
package app.dialog

import com.kongzue.dialogx.interfaces.BaseDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * A message dialog with an OK button (layout zpage_dialog_message, bound by DialogCustomizer's
 * message form). Its OK button closes it through DialogRef.
 */
open class ConfirmDialog(onBindView: OnBindView<out BaseDialog>?) : DialogBuilder(onBindView), DialogRef {
    companion object {
        @JvmStatic
        fun show(onBindView: OnBindView<out BaseDialog>?): ConfirmDialog {
            val dialog = ConfirmDialog(onBindView)
            dialog.show()
            return dialog
        }
    }
}
