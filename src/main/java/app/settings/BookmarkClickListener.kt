package app.settings

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.bitmap.DeployUtil
import app.dialog.BookmarkDialog
import app.dialog.DismissCallback
import app.misc.DialogContentBinder
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.BookMarkCategoryEntity
import com.telrilix.securebrowser.model.BookMarkEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The toolbar and bottom-bar clicks of a BookmarkFragment, by mode: 0 deletes the selection, 1
 * collapses the search, 2 clears the search text, 3 opens the editor for a new bookmark, 4 asks for
 * a new folder's name, 5 picks an HTML file to import once permissions allow, any other enters
 * select mode.
 */
class BookmarkClickListener(val fragment: BookmarkFragment, val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> confirmDelete()
            1 -> {
                val search = fragment.binding.etSearch
                search.clearFocus()
                val imm = search.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                imm?.hideSoftInputFromWindow(search.windowToken, 0)
                // Text is cleared only after the keyboard is hidden; an empty field is left alone.
                if (search.text.toString().isNotEmpty()) {
                    search.text.clear()
                }
            }
            2 -> fragment.binding.etSearch.text.clear()
            3 -> fragment.showBookmarkEditor(null)
            4 -> {
                val message = fragment.getString(R.string.create_category_tip)
                BookmarkDialog.show(DialogContentBinder(message, "", fragment, NewFolderCallback(fragment))).apply {
                    setCancelable(true)
                    setDialogLifecycleCallback(DismissCallback(7))
                }
            }
            5 -> {
                val context = fragment.requireContext()
                val onPermissionGranted = DeferredProvider(fragment, 3)
                // When no permission is needed, the picker is launched directly.
                if (DeployUtil.needsPermission()) {
                    XXPermissions.with(context)
                        .permission(DeployUtil.permissions)
                        .request(object : OnPermissionCallback {
                            override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                                if (allGranted) {
                                    onPermissionGranted.invoke()
                                }
                            }
                        })
                } else {
                    onPermissionGranted.invoke()
                }
            }
            else -> fragment.enterSelectionMode()
        }
    }

    /**
     * Asks before deleting the checked bookmarks and folders; the message names folders only when
     * some are selected.
     */
    private fun confirmDelete() {
        var deleteMessage = fragment.getString(R.string.deletion_confirmation_dialog_message, "")
        val selectedItems = fragment.selectionController.getChecked(BookMarkEntity::class.java)
        val folders = selectedItems.filter { it.isFolder }
        val bookmarks = selectedItems.filter { !it.isFolder }
        if (folders.isNotEmpty()) {
            deleteMessage = fragment.getString(R.string.deletion_confirmation_dialog_message, fragment.getString(R.string.text_bookmark))
        }
        DeployUtil.showConfirmDialog(
            fragment.requireContext(),
            fragment.getString(R.string.dialog_title_warning),
            deleteMessage,
            fragment.getString(R.string.button_confirm),
            {
                fragment.launch(Dispatchers.Main) {
                    withContext(Dispatchers.IO) {
                        deleteBookmarkEntries(fragment.viewModel, folders + bookmarks)
                    }
                    fragment.contentAdapter.items.clear()
                    fragment.exitSelectionMode(false)
                    if (fragment.hasCategory()) {
                        fragment.loadCategoryContents()
                    } else {
                        fragment.loadAllBookmarks()
                    }
                }
            }
        )
    }

    /**
     * Receives the typed folder name and its dialog; the insert result goes to
     * CoroutineActionLambda (-1 duplicate name, 0 failed, otherwise the new id).
     */
    private class NewFolderCallback(val fragment: BookmarkFragment) : (Any?, Any?) -> Unit {
        override fun invoke(text: Any?, dialog: Any?) {
            val name = text as String
            val onInserted = CoroutineActionLambda(fragment, dialog as BookmarkDialog)
            CoroutineScope(Dispatchers.Main).launch {
                val entity = BookMarkCategoryEntity(categoryName = name)
                val id = withContext(Dispatchers.IO) { fragment.viewModel.insertCategory(entity) }.toLong()
                onInserted.invoke(id, entity)
            }
        }
    }
}
