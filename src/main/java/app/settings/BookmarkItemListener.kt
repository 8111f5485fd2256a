/*
 * Handles taps, long presses and file-picker results for the bookmark list in BookmarkFragment. A
 * tap on a folder builds a new BookmarkFragment for that category and shows it in place of the
 * activity's current fragment. A tap on a bookmark with a valid URL stores the URL in pending-URL
 * fields on BrowserActivity and finishes the host activity. A long press opens a CommonItemPopup
 * whose labels depend on whether the entry is a folder and whether its URL matches an address
 * pattern. A picked file URI is turned into a path and passed to BookmarkLoadTask in a coroutine
 * launched from the fragment.
 */
package app.settings

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import app.adapter.AdapterHelper
import app.adapter.ItemClickCallback
import app.adapter.ItemLongClickCallback
import app.util.FileUtils
import app.util.FragmentUtils
import app.util.PopupUtils
import app.util.UrlUtils
import androidx.activity.result.ActivityResultCallback
import com.hjq.toast.Toaster
import com.jeremyliao.liveeventbus.LiveEventBus
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.BookMarkEntity
import com.telrilix.securebrowser.widget.CommonItemPopup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BookmarkItemListener(
    private val fragment: BookmarkFragment
) : ItemClickCallback, ItemLongClickCallback, ActivityResultCallback<Uri?> {

    override fun onItemClick(itemAdapter: AdapterHelper, itemView: View, position: Int) {
        // Positions outside the list give null, so the tap ends here with no action.
        val clickedItem = itemAdapter.items.getOrNull(position) as BookMarkEntity? ?: return
        if (clickedItem.isFolder) {
            val fragmentManager = fragment.parentFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            val newFragment = BookmarkFragment()
            newFragment.arguments = Bundle().apply {
                // A folder with a null categoryId is passed on as 0L.
                putLong("param_category_id", clickedItem.categoryId ?: 0L)
                putString("param_category_name", clickedItem.categoryName)
                putBoolean("param_hide_search_view", clickedItem.isFromSearch)
            }
            val parentActivity = FragmentUtils.getActivity(fragment)
            if (parentActivity != null) {
                // The hide and add steps run only when the activity reports a currently shown
                // fragment. Otherwise the commit below sends an empty transaction.
                val currentFragment = parentActivity.currentShowedFragment
                if (currentFragment != null) {
                    if (!newFragment.isAdded) {
                        fragmentTransaction.hide(currentFragment)
                        // The current fragment is hidden rather than removed, so it stays alive
                        // while the folder fragment sits on top of it in R.id.fragmentContain.
                        fragmentTransaction.add(R.id.fragmentContain, newFragment)
                    } else {
                        fragmentTransaction.hide(currentFragment)
                        fragmentTransaction.show(newFragment)
                    }
                }
            }
            fragmentTransaction.commit()
        } else {
            val targetUrl: String = clickedItem.url
            // A URL that fails UrlUtils.isValidUrl leaves the screen unchanged.
            if (UrlUtils.isValidUrl(targetUrl)) {
                BrowserActivity.pendingUrl2Static = targetUrl
                BrowserActivity.pendingUrlLoadStatic = true
                // When itemType equals the event key's value, a "finish_activity" message is
                // posted on LiveEventBus under that key before this activity finishes.
                if (fragment.itemType == fragment.eventKey.value) {
                    LiveEventBus.get(fragment.eventKey.value, String::class.java)
                        .post("finish_activity")
                }
                val parentActivity = FragmentUtils.getActivity(fragment)
                parentActivity?.finish()
            }
        }
    }

    override fun onItemLongClick(itemAdapter: AdapterHelper, itemView: View, position: Int): Boolean {
        // Returning false for an out-of-range position leaves the long press unconsumed.
        val clickedItem = itemAdapter.items.getOrNull(position) as BookMarkEntity? ?: return false

        if (clickedItem.isFolder) {
            val menuLabels = listOf(
                fragment.getString(R.string.edit_folder),
                fragment.getString(R.string.delete_folder)
            )
            val popupMenu = CommonItemPopup(
                fragment,
                menuLabels,
                true,
                clickedItem,
                fragment
            )
            PopupUtils.show(popupMenu, FragmentUtils.getActivity(fragment))
        } else {
            val targetUrl = clickedItem.url
            // The pattern accepts an optional http or https scheme, one or more dot-ended labels
            // of letters, digits or hyphens, a final part of at least two letters, an optional
            // port and an optional path. For example, "example.com:8080/a" matches, but
            // "localhost" does not because it has no dot. A null URL counts as not matching.
            val isValidAddress = targetUrl?.matches(Regex("^(https?://)?([a-zA-Z0-9\\-]+\\.)+[a-zA-Z]{2,}(:\\d+)?(/\\S*)?$")) ?: false
            // Only matching addresses get the open-in-new-tab entry, which gives them four labels
            // instead of three.
            val menuLabels = if (isValidAddress) {
                listOf(
                    fragment.getString(R.string.bookmark_move_to),
                    fragment.getString(R.string.open_in_new_tab),
                    fragment.getString(R.string.edit),
                    fragment.getString(R.string.delete)
                )
            } else {
                listOf(
                    fragment.getString(R.string.bookmark_move_to),
                    fragment.getString(R.string.edit),
                    fragment.getString(R.string.delete)
                )
            }
            val popupMenu = CommonItemPopup(
                fragment,
                menuLabels,
                true,
                clickedItem,
                fragment
            )
            PopupUtils.show(popupMenu, FragmentUtils.getActivity(fragment))
        }
        // Both branches show a popup, so every long press on a real item is reported as handled.
        return true
    }

    override fun onActivityResult(result: Uri?) {
        if (result != null) {
            val context = fragment.requireContext()
            val filePath: String? = try {
                // API level 29 and above use getPathFromUri, and older levels use the legacy
                // variant. Any exception during this step becomes a null path and produces the
                // same toast as a missing file.
                if (Build.VERSION.SDK_INT >= 29) {
                    FileUtils.getPathFromUri(context, result)
                } else {
                    FileUtils.getPathFromUriLegacy(context, result)
                }
            } catch (exception: Exception) {
                null
            }
            if (filePath != null) {
                // The load runs on the main dispatcher in a coroutine launched through the
                // fragment, which this code uses as a CoroutineScope.
                fragment.launch(Dispatchers.Main) {
                    BookmarkLoadTask(fragment, filePath).load()
                }
            } else {
                Toaster.show(fragment.getString(R.string.file_not_found))
            }
        } else {
            // A null result gets the same file-not-found toast as a path that could not be
            // resolved.
            Toaster.show(fragment.getString(R.string.file_not_found))
        }
    }
}
