/*
 * Holds what a bottom-sheet dialog shares with its callbacks: the sheet view, at most one insets
 * callback and the behaviour's callbacks.
 */
package app.sheet

import android.app.Dialog
import android.content.Context
import android.view.View

/**
 * A bottom-sheet dialog: its sheet view, the behaviour's callbacks and the one insets callback
 * kept registered at a time.
 */
open class SheetDialog(context: Context) : Dialog(context) {
    @JvmField var sheetView: View? = null
    @JvmField var insetsCallback: InsetsSheetCallback? = null
    @JvmField val behavior = SheetBehavior()

    class SheetBehavior {
        // Untyped, and it keeps the callbacks in the order they were added.
        @JvmField val callbacks = ArrayList<Any>()
    }
}
