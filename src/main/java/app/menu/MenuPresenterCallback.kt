/*
 * Receives MenuBuilder.close notices, one per call, with allMenusAreClosing passed through
 * unchanged.
 */
package app.menu

/** Told when a menu closes or a sub-menu is about to open (true: the callback opened it). */
interface MenuPresenterCallback {
    fun onCloseMenu(menuBuilder: MenuBuilder, allMenusAreClosing: Boolean)

    fun onOpenSubMenu(menuBuilder: MenuBuilder): Boolean
}
