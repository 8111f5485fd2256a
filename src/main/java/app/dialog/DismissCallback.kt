package app.dialog

import com.kongzue.dialogx.interfaces.BaseDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback

/**
 * The lifecycle callback the app's dialogs are shown with. kind tells the call sites apart; every
 * kind keeps DialogX's own show and dismiss handling.
 */
class DismissCallback<D : BaseDialog>(val kind: Int) : DialogLifecycleCallback<D>()
