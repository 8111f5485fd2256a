/*
 * Saves the chosen UA through AbstractBrowserHome.saveUa and, only when that returns a positive
 * count, marks the row at position selected, stores its value as the user agent, gives all three
 * option containers the selected shape and closes the dialog. On zero or less nothing changes and
 * the dialog stays open.
 */
package app.browser.home

import android.widget.LinearLayout
import app.binding.MenuItemAdapter
import app.dialog.DialogBuilder
import app.misc.AppSettings
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.UaBean

// Apply selected UA and update views
suspend fun applyUaCoroutine(
    owner: AbstractBrowserHome,
    uaBean: UaBean,
    uaList: List<UaBean>?,
    adapter: MenuItemAdapter,
    position: Int,
    container1: LinearLayout,
    container2: LinearLayout,
    container3: LinearLayout,
    dialog: DialogBuilder
) {
    // A null uaList is passed on as an empty list.
    val result = AbstractBrowserHome.saveUa(owner, uaBean, uaList.orEmpty(), adapter)
    if (result > 0L) {
        adapter.selectItem(position)
        AppSettings.store.setUserAgent(uaBean.uaValue)
        container1.setBackgroundResource(R.drawable.shape_homepage_view_select)
        container2.setBackgroundResource(R.drawable.shape_homepage_view_select)
        container3.setBackgroundResource(R.drawable.shape_homepage_view_select)
        // Each tag keeps the drawable id so the container's state can be read back from the view
        // later.
        container1.tag = R.drawable.shape_homepage_view_select
        container2.tag = R.drawable.shape_homepage_view_select
        container3.tag = R.drawable.shape_homepage_view_select
        dialog.dismiss()
    }
}
