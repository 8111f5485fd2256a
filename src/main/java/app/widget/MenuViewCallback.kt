package app.widget

import app.menu.MenuBuilder
import app.menu.MenuItemImpl

/** Told when the pointer enters or leaves an item of a menu. */
interface MenuViewCallback {
    fun onItemHoverEnter(menuBuilder: MenuBuilder, menuItemImpl: MenuItemImpl?)

    fun onItemHoverExit(menuBuilder: MenuBuilder, menuItemImpl: MenuItemImpl?)
}
