package dialog

import android.widget.EditText
import com.kongzue.dialogx.util.views.DialogXBaseRelativeLayout

/** The views of a shown input dialog: its root [boxRoot] and the text field [editText]. */
class InputDialogImpl(
    @JvmField val owner: ViewDialog,
    @JvmField val editText: EditText,
    @JvmField val boxRoot: DialogXBaseRelativeLayout?
)
