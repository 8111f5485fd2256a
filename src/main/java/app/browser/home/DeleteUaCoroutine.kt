/*
 * Deletes a UA row on the IO dispatcher and then, back on the caller's context, shows a toast for
 * the outcome. On success it removes the bean from the adapter's data, notifies the removal and
 * resets the tab backgrounds and stored UA when the deleted bean was selected. The dialog is
 * dismissed in every case.
 */
package app.browser.home

import android.widget.LinearLayout
import app.adapter.AdapterHelper
import app.binding.MenuItemAdapter
import app.dialog.DialogBuilder
import app.misc.AppSettings
import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.UaBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Delete UA and refresh UI
suspend fun deleteUaCoroutine(
    owner: AbstractBrowserHome,
    uaList: MenuItemAdapter,
    uaBean: UaBean,
    container1: LinearLayout,
    container2: LinearLayout,
    container3: LinearLayout,
    dialog: DialogBuilder
) {
    val deleted = withContext(Dispatchers.IO) {
        deleteUaWorker(owner, uaBean)
    }

    if (deleted > 0) {
        Toaster.show(owner.getString(R.string.ua_deleted))
        // Update list
        val position = uaList.data.indexOf(uaBean)
        // indexOf gives -1 when the bean is not in the list; the delete still counts as done, but
        // the list is left unchanged.
        if (position != -1) {
            if (position >= uaList.data.size) {
                throw IndexOutOfBoundsException("position: $position. size:${uaList.data.size}")
            }
            uaList.mutableData().removeAt(position)
            val adapter = uaList.adapter
            adapter.notifyItemRangeRemoved(position, 1)
            // When AdapterHelper reports that the empty view should show, it is announced as one
            // item inserted at position 0.
            if (AdapterHelper.shouldShowEmptyView(uaList)) {
                adapter.notifyItemRangeInserted(0, 1)
            }
        }
        // Reset selection if current selected was deleted
        if (uaBean.isSelected) {
            AbstractBrowserHome.updateTabBackgrounds(owner, container1, container2, container3)
            AppSettings.store.setUserAgent("")
        }
    } else {
        Toaster.show(owner.getString(R.string.ua_delete_fail))
    }
    dialog.dismiss()
}
