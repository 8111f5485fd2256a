/*
 * Holds a menu's items, the presenters told when it closes, and the callback that runs a picked
 * item. performItemAction asks that callback and then closes the whole menu.
 */
package app.menu

import android.view.MenuItem

/**
 * A menu that can hold sub-menus. Closing tells every [MenuPresenterCallback] added to it, and a
 * sub-menu's root is the menu it was opened from.
 */
open class MenuBuilder {
    @JvmField val presenterCallbacks = ArrayList<MenuPresenterCallback>()
    @JvmField var callback: MenuBuilderCallback? = null
    @JvmField val items = ArrayList<MenuItemImpl>()

    open fun getRootMenu(): MenuBuilder = this

    open fun close(allMenusAreClosing: Boolean) {
        // Iterates over a copy, so a callback can remove itself from presenterCallbacks during the
        // loop.
        ArrayList(presenterCallbacks).forEach { it.onCloseMenu(this, allMenusAreClosing) }
    }

    /** Runs [item]'s action; true when it was handled. [flags] 4 keeps the menu open. */
    fun performItemAction(item: MenuItem, flags: Int): Boolean {
        val handled = callback?.onMenuItemSelected(this, item) ?: false
        // With no callback the item counts as unhandled and the menu stays open. For example,
        // flags 5 has bit 4 set and keeps the menu open, while flags 1 closes it.
        if (handled && (flags and 4) == 0) close(true)
        return handled
    }
}
