/*
 * Fills a single-field input dialog: sets the title, hint and optional initial text, wires cancel
 * to dismiss, and routes confirm through the action-0 branch of DialogClickListener, which
 * validates by inputType. With initial text present, a focus listener is also attached, and after
 * a 300 ms delay a TaskRunnable runs against the field.
 */
package app.misc

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.dialog.BookmarkDialog
import app.dispatch3.TaskRunnable
import com.kongzue.dialogx.interfaces.OnBindView
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.EditableState

class EditTextDialog(
    val title: String,
    val hint: String,
    val initialText: String?,
    val onConfirm: (String) -> Unit,
    val inputType: String?,
    val editableState: EditableState,
    val context: Context
) : OnBindView<BookmarkDialog>(R.layout.edit_text_dialog) {

    override fun onBind(dialog: BookmarkDialog, view: View) {
        val bookmarkDialog = dialog

        val tvTitle = view.findViewById<TextView>(R.id.tv_title)!!
        tvTitle.text = title

        val btnConfirm = view.findViewById<TextView>(R.id.btn_ok)!!
        val editText = view.findViewById<EditText>(R.id.et_content)!!
        editText.hint = hint
        if (initialText != null) {
            editText.setText(initialText)
        }

        view.findViewById<TextView>(R.id.btn_cancel)!!.setOnClickListener { bookmarkDialog.dismiss() }
        // The input type decides the confirm check: "ip" accepts anything, "port" requires 1 to
        // 65535, and null accepts any text.
        btnConfirm.setOnClickListener(DialogClickListener(editText, onConfirm, bookmarkDialog, inputType, this))

        if (initialText != null) {
            editText.setText(initialText)
            // The focus listener is attached only when initial text was given.
            editText.setOnFocusChangeListener(FocusStateListener(editableState, editText, 0))
        }

        // The delay lets the dialog's view attach before the runnable touches the field.
        editText.postDelayed(TaskRunnable(5, context, editText), 300L)
    }
}
