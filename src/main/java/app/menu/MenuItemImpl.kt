/*
 * A menu entry with an id, a title and an enabled flag; hasSubMenu only checks whether subMenu is
 * set.
 */
package app.menu

/** One entry of a [MenuBuilder]; [subMenu] is set when it opens one. */
class MenuItemImpl(@JvmField val id: Int, @JvmField var title: CharSequence?) {
    @JvmField var enabled = true
    @JvmField var subMenu: ActionMenuItem? = null

    fun hasSubMenu(): Boolean = subMenu != null
}
