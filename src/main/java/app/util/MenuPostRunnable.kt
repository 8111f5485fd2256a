/*
 * Runnable for a delayed menu hover: it closes the following menu level, then, for an enabled item
 * with a sub-menu, reports that sub-menu to the menu's callback.
 */
package app.util

import app.menu.MenuBuilder
import app.menu.MenuItemImpl
import app.menu.PopupMenuInfo

/**
 * Runs a delayed hover over [item] of [menu]: the menu level after it ([next]) closes first, then
 * an item that opens a sub-menu runs its action with the menu kept open.
 */
class MenuPostRunnable(
    @JvmField val owner: Any,
    @JvmField val next: PopupMenuInfo?,
    @JvmField val item: MenuItemImpl?,
    @JvmField val menu: MenuBuilder,
) : Runnable {
    override fun run() {
        next?.menu?.close(false)
        // Without an item, only the close happens.
        val picked = item ?: return
        if (picked.enabled && picked.hasSubMenu()) {
            picked.subMenu?.let { menu.callback?.onMenuModeChange(it) }
        }
    }
}
