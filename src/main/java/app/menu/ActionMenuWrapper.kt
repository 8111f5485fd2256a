package app.menu

import android.content.Context

/** The platform Menu handed to action mode callbacks for an [ActionMenu]. */
class ActionMenuWrapper(context: Context, @JvmField val actionMenu: ActionMenu) :
    androidx.appcompat.view.menu.MenuBuilder(context)
