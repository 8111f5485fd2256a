package app.settings

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.dialog.BookmarkDialog
import app.misc.ActionClickListener
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.BookMarkEntity

/**
 * Binds the add/edit bookmark dialog (layout dialog_bookmark): name, URL and the folder picker. A
 * null bookmark adds a new one; otherwise the given bookmark is edited.
 */
class BookmarkEditorBinder(
    private val bookmark: BookMarkEntity?,
    private val fragment: BookmarkFragment
) : OnBindView<CustomDialog>(R.layout.dialog_bookmark) {

    override fun onBind(dialog: CustomDialog, v: View) {
        val dialogTitle = v.requireViewById<TextView>(R.id.dialog_title)
        val isAddMode = bookmark == null
        val confirmButton = v.requireViewById<TextView>(R.id.confirm)
        val cancelButton = v.requireViewById<TextView>(R.id.cancel)
        val categoryDisplay = v.requireViewById<TextView>(R.id.category)

        // An existing parentId is kept and is only seeded from categoryId when unset. Without a
        // category it is cleared and the home label is shown.
        if (fragment.hasCategory()) {
            categoryDisplay.text = fragment.categoryName
            if (fragment.parentId == null) {
                fragment.parentId = fragment.categoryId
            }
        } else {
            categoryDisplay.text = fragment.getString(R.string.home)
            fragment.parentId = null
        }
        // Records whichever label is displayed, either the category name or the home string.
        fragment.folderName = categoryDisplay.text.toString()

        val picker = v.requireViewById<View>(R.id.category_picker)
        picker.setOnClickListener(ActionClickListener(picker, fragment, categoryDisplay, 3))

        val nameInput = v.requireViewById<EditText>(R.id.name)
        val urlInput = v.requireViewById<EditText>(R.id.url)

        if (isAddMode) {
            dialogTitle.text = fragment.getString(R.string.add_bookmark)
        } else {
            dialogTitle.text = fragment.getString(R.string.edit_bookmark)
            nameInput.setText(bookmark?.title ?: "")
            nameInput.setSelection((bookmark?.title ?: "").length)
            urlInput.setText(bookmark?.url ?: "")
        }

        cancelButton.setOnClickListener { dialog.dismiss() }
        // BookmarkFragment shows this binder in a BookmarkDialog; the save button checks the inputs
        // and adds or edits the bookmark as the edit dialog's SaveClickListener does.
        confirmButton.setOnClickListener(SaveClickListener(nameInput, urlInput, fragment, isAddMode, bookmark, dialog as BookmarkDialog))
        // Focusing runs 300 ms after binding, through the input view's own message queue.
        nameInput.postDelayed(ShowKeyboardRunnable(fragment, nameInput, 0), 300L)
    }
}
