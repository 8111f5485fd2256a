package app.settings

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.misc.ActionClickListener
import app.util.PathResolver
import app.util.UrlUtils
import com.hjq.toast.Toaster
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.BookMarkEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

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
        confirmButton.setOnClickListener { save(dialog, nameInput, urlInput) }
        // Focusing runs 300 ms after binding, through the input view's own message queue.
        nameInput.postDelayed(ShowKeyboardRunnable(fragment, nameInput, 0), 300L)
    }

    /**
     * Checks the inputs; the dialog stays open while one is missing or the URL is not valid.
     */
    private fun save(dialog: CustomDialog, nameInput: EditText, urlInput: EditText) {
        val bookmarkTitle = nameInput.text.toString().trimIndent()
        val bookmarkUrl = urlInput.text.toString().trimIndent()
        if (bookmarkTitle.isEmpty()) {
            nameInput.requestFocus()
            Toaster.show(fragment.getString(R.string.toast_title_input_empty))
            return
        }
        if (bookmarkUrl.isEmpty()) {
            Toaster.show(fragment.getString(R.string.toast_url_input_empty))
            urlInput.requestFocus()
            return
        }
        val urlString = PathResolver.resolveUrl(bookmarkUrl)
        if (!UrlUtils.isValidUrl(urlString)) {
            Toaster.show(fragment.getString(R.string.url_invalid))
            return
        }
        val newBookmark = BookMarkEntity(fragment.parentId, urlString, bookmarkTitle)
        val current = bookmark
        if (current == null) {
            fragment.launch(Dispatchers.Main) { SaveBookmarkTask(fragment, newBookmark).run() }
        } else {
            fragment.launch(Dispatchers.Main) {
                val id = withContext(Dispatchers.IO) { fragment.viewModel.updateBookmark(newBookmark, current) }
                // 0 counts as failure.
                if (id == 0L) {
                    Toaster.show(fragment.getString(R.string.common_edit_failed))
                } else {
                    Toaster.show(fragment.getString(R.string.common_edit_success))
                    // Refresh-on-back is set only when the bookmark stays at the top level.
                    fragment.shouldRefreshOnBack = fragment.parentId == null
                    if (fragment.hasCategory()) {
                        fragment.loadCategoryContents()
                    } else {
                        fragment.loadAllBookmarks()
                    }
                }
            }
        }
        dialog.dismiss()
    }
}
