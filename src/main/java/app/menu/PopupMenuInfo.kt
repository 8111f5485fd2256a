package app.menu

/** One open level of a cascading popup menu: the menu it shows. */
class PopupMenuInfo(@JvmField val menu: MenuBuilder)
