/*
 * These are the owner's hooks on a menu; returning true from onMenuItemSelected lets
 * performItemAction close the menu.
 */
package app.menu

import android.view.MenuItem

/** Told when an item of a menu is picked (true: handled) and when the menu's mode changes. */
interface MenuBuilderCallback {
    fun onMenuItemSelected(menuBuilder: MenuBuilder, menuItem: MenuItem?): Boolean

    fun onMenuModeChange(menuBuilder: MenuBuilder)
}
