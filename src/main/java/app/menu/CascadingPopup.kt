/*
 * Holds a cascading popup's state: a handler, on the main looper unless one is passed in, and its
 * open menu levels.
 */
package app.menu

import android.os.Handler
import android.os.Looper

/** A popup menu whose sub-menus open beside it; [showingMenus] lists the open levels in order. */
class CascadingPopup(@JvmField val handler: Handler = Handler(Looper.getMainLooper())) {
    @JvmField val showingMenus = ArrayList<Any>()
}
