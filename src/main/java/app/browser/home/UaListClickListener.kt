package app.browser.home

import android.view.View
import app.adapter.AdapterHelper
import app.adapter.ViewClickCallback
import app.binding.BrowserTabAdapter
import app.binding.MenuItemAdapter
import app.dialog.DialogBuilder
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.UaBean

/**
 * Item click listener used in two places.
 *
 * **What it does:**
 * 1. Mode 0: a clicked UA entry with a name and a value dismisses the dialog and is handed to the home.
 * 2. Any other mode: the click is passed on to the browser activity together with the tab adapter.
 */
class UaListClickListener(
    val source: Any,
    val dialog: DialogBuilder,
    val target: Any,
    val mode: Int,
) : ViewClickCallback {

    /**
     * source and target are cast by mode. Mode 0 needs a MenuItemAdapter and an
     * AbstractBrowserHome, and other modes need a BrowserActivity and a BrowserTabAdapter.
     */
    override fun onItemClick(adapter: AdapterHelper, view: View, position: Int) {
        when (mode) {
            0 -> {
                val selectedUa = (source as MenuItemAdapter).items.getOrNull(position) as UaBean?
                // Unlike UaRowClickListener, an already selected entry is still passed on. An
                // invalid click leaves the dialog open.
                if (selectedUa != null && selectedUa.uaName.length != 0 && selectedUa.uaValue.length != 0) {
                    dialog.dismiss()
                    (target as AbstractBrowserHome).showUaDialog(selectedUa)
                }
            }
            else -> (source as BrowserActivity).closeTab(position, dialog, target as BrowserTabAdapter)
        }
    }
}
