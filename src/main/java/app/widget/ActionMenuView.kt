package app.widget

import android.content.Context
import app.menu.MenuBuilderCallback

/**
 * A toolbar's menu view that keeps its item click listener (an [ActionMenuPresenter]) and menu
 * callback where the menu code can read them.
 */
open class ActionMenuView(context: Context) : androidx.appcompat.widget.ActionMenuView(context) {
    var mOnMenuItemClickListener: Any? = null
    var mMenuBuilderCallback: MenuBuilderCallback? = null
}
