/*
 * getRootMenu follows parent links upward, so nested sub-menus share one root.
 */
package app.menu

/** A sub-menu: opened from an item of [parentMenu], whose root is its own root. */
class ActionMenuItem(@JvmField val parentMenu: MenuBuilder) : MenuBuilder() {
    override fun getRootMenu(): MenuBuilder = parentMenu.getRootMenu()
}
