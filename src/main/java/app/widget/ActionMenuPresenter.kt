package app.widget

import android.view.MenuItem

/** Shows a toolbar's menu items; a picked item goes to its owner's [Owner.menuHost]. */
class ActionMenuPresenter(@JvmField val owner: Owner) {
    class Owner(@JvmField val menuHost: MenuItemHost)

    fun interface MenuItemHost {
        fun onMenuItemSelected(item: MenuItem?): Boolean
    }
}
