package app.widget

import app.menu.MenuBuilder
import app.menu.MenuPresenterCallback

/** Shows the overflow items of [menu] and tells [callback] about closing and sub-menus. */
class OverflowMenuPresenter {
    @JvmField var menu: MenuBuilder? = null
    @JvmField var callback: MenuPresenterCallback? = null
}
