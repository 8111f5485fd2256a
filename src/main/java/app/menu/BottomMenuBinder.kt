/*
 * Builds the browser's bottom menu dialog. show opens a DialogBuilder bound to this binder, and
 * onBind fills the layout's pager with a MenuPagerAdapter over the fixed entry list. The adapter
 * also gets an ActionTask tied to the dialog, so a chosen entry can close it.
 */
package app.menu

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.background.ActionTask
import app.binding.MenuPagerAdapter
import app.dialog.DialogBuilder
import com.kongzue.dialogx.interfaces.OnBindView
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.MenuData

/**
 * The browser's bottom menu: two pages of entries (first eight, then the rest) in a pager; a tap
 * runs the entry on the current page and closes the menu.
 */
class BottomMenuBinder(private val activity: BrowserActivity) :
    OnBindView<DialogBuilder>(R.layout.dialog_bottom_menu) {

    override fun onBind(dialog: DialogBuilder, v: View) {
        val pager = v.findViewById<ViewPager2>(R.id.menu_pager)
        // The entries, with their labels re-read from resources, are rebuilt on every bind.
        pager.adapter = MenuPagerAdapter(entries(), activity, ActionTask(dialog, 22))
    }

    /**
     * Each entry pairs a fixed id with a localized label. Inserting an entry before the eighth
     * pushes a later one onto the second page.
     */
    private fun entries(): List<MenuData> = listOf(
        MenuData("refresh", activity.getString(R.string.menu_refresh)),
        MenuData("addBookmark", activity.getString(R.string.menu_add_bookmark)),
        MenuData("bookmark", activity.getString(R.string.menu_bookmarks)),
        MenuData("history", activity.getString(R.string.menu_history)),
        MenuData("downloadManager", activity.getString(R.string.menu_downloads)),
        MenuData("pageFind", activity.getString(R.string.menu_find_in_page)),
        MenuData("text_size", activity.getString(R.string.menu_text_size)),
        MenuData("noPicModel", activity.getString(R.string.menu_no_images)),
        MenuData("saveWebArchive", activity.getString(R.string.menu_save_page)),
        MenuData("openSC", activity.getString(R.string.menu_view_source)),
        MenuData("addNavigation", activity.getString(R.string.menu_add_to_home)),
        MenuData("adBlock", activity.getString(R.string.menu_ad_block)),
        MenuData("uaSetting", activity.getString(R.string.menu_user_agent)),
        MenuData("proxy_set", activity.getString(R.string.menu_proxy)),
    )

    companion object {
        /** Opens the menu at the bottom of the browser screen. */
        @JvmStatic
        fun show(activity: BrowserActivity): DialogBuilder {
            // The dialog is shown first and adjusted afterwards, then returned so the caller can
            // dismiss it.
            val dialog = DialogBuilder.show(BottomMenuBinder(activity))
            dialog.align = 7
            dialog.setCancelable(true)
            // Called after align and cancelability change, so the dialog already on screen picks
            // them up.
            dialog.refreshUI()
            return dialog
        }
    }
}
