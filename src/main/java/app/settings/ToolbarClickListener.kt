/*
 * Click handler for BookmarkFragment toolbar and search controls, with mode choosing the action.
 * Mode 0 builds a delete confirmation from the checked BookMarkEntity items. Mode 3 opens the
 * bookmark editor with no entry, and mode 4 opens a new-category dialog. Mode 5 runs
 * DeferredProvider mode 3, the HTML picker, after any permissions DeployUtil requires. Modes 1 and
 * 2 collapse or clear the search box, and any other value enters selection mode.
 */
package app.settings

import android.view.View
import com.hjq.permissions.XXPermissions
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.base.utils.DimensionUtils
import com.telrilix.securebrowser.model.BookMarkCategoryEntity
import com.telrilix.securebrowser.model.BookMarkEntity
import app.util.EditTextUtils
import app.dialog.BookmarkDialog
import app.dialog.DismissCallback
import app.bitmap.DeployUtil
import app.permission.PermissionInterceptor
import app.misc.DialogContentBinder
import app.callback.MultiCallbackAdapter
import app.listeners.DispatchingCallback
import util.ViewUtils

class ToolbarClickListener(val fragment: BookmarkFragment, val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Splits the checked items into folders and plain bookmarks. Each folder with a categoryId
        // also becomes a BookMarkCategoryEntity; a folder without one is left out of that list.
        // The message includes the text_bookmark word only when a folder is selected, and
        // otherwise formats with an empty argument. For example, folders with ids 5 and null plus
        // 3 bookmarks give DispatchingCallback one category entity and 3 bookmarks.
        fun handleAction() {
            var deleteMessage = fragment.getString(R.string.deletion_confirmation_dialog_message, "")
            @Suppress("UNCHECKED_CAST")
            val selectedItems = (fragment.selectionController.checked[BookMarkEntity::class.java]
                    as Set<BookMarkEntity>).toMutableList()
            val folders: List<BookMarkEntity> = selectedItems.filter { it.isFolder }
            val bookmarks: List<BookMarkEntity> = selectedItems.filter { !it.isFolder }
            val categoryEntities = arrayListOf<BookMarkCategoryEntity>()
            if (!folders.isEmpty()) {
                val folderString = fragment.getString(R.string.text_bookmark)
                deleteMessage = fragment.getString(R.string.deletion_confirmation_dialog_message, folderString)
                for (folder in folders) {
                    folder.categoryId?.let {
                        categoryEntities.add(
                            BookMarkCategoryEntity(
                                it.toLong(),
                                folder.categoryName
                            )
                        )
                    }
                }
            }
            val context = fragment.requireContext()
            val title = fragment.getString(R.string.dialog_title_warning)
            val positiveLabel = fragment.getString(R.string.button_confirm)
            val callback = DispatchingCallback(fragment, categoryEntities, bookmarks, 2)
            DeployUtil.showConfirmDialog(
                context,
                title, deleteMessage, positiveLabel, callback
            )
        }

        when (mode) {
            3 -> {
                fragment.showBookmarkEditor(null)
            }

            4 -> {
                val message = fragment.getString(R.string.new_category)
                BookmarkDialog.create(
                    DialogContentBinder(
                        message,
                        "", fragment,
                        DialogActionLambda(fragment, 0)
                    )
                ).run {
                    this.isCancelable = true
                    this.show(DismissCallback(7))
                }
            }

            5 -> {
                val context = fragment.requireContext()
                val onPermissionGranted = DeferredProvider(fragment, 3)
                // Without a permission need the picker opens at once. Otherwise the same provider
                // is handed to MultiCallbackAdapter for the permission result.
                if (DeployUtil.needsPermission()) {
                    val permissionList = DeployUtil.permissions
                    XXPermissions.with(context)
                        .permission(permissionList)
                        .interceptor(PermissionInterceptor(4))
                        .request(MultiCallbackAdapter(onPermissionGranted, 11))
                } else {
                    onPermissionGranted.invoke()
                }
            }

            0 -> handleAction()
            1 -> {
                fragment.binding.etSearch.run {
                    this.clearFocus()
                    // After focus is cleared, the field animates from its current width to the
                    // full screen width and the keyboard is hidden. The text is cleared only when
                    // present.
                    val initialWidth = fragment.binding.etSearch.width
                    val targetWidth = DimensionUtils.getScreenWidth(fragment.requireContext())
                    EditTextUtils.animateLength(
                        this, initialWidth,
                        targetWidth, false, fragment
                    )
                    ViewUtils.hideSoftKeyboard(this)
                }
                if (fragment.binding.etSearch.text.toString().isNotEmpty()) {
                    fragment.binding.etSearch.text.clear()
                }
            }

            2 -> {
                fragment.binding.etSearch.text.clear()
            }

            else -> fragment.enterSelectionMode()
        }
    }
}
