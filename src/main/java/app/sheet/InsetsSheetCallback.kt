/*
 * Pads a sheet so its content stays below the status bar while the sheet slides under it; the
 * padding grows with the overlap.
 */
package app.sheet

import android.view.View
import android.view.Window
import androidx.core.view.WindowInsetsCompat

/**
 * Keeps a sheet clear of the status bar: once the sheet reaches the top, it gets the status
 * bar's height as top padding.
 */
class InsetsSheetCallback(@JvmField val sheet: View?, @JvmField val insets: WindowInsetsCompat) {
    @JvmField var window: Window? = null
    /**
     * This is captured once, when the callback is built, and the status-bar share is always added
     * to it, never put in its place.
     */
    private val originalTop = sheet?.paddingTop ?: 0

    fun setWindow(window: Window?) {
        this.window = window
    }

    /** The sheet's top edge moved to [top] (in its parent). */
    fun onSheetMoved(top: Int) {
        val view = sheet ?: return
        val statusBar = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        // Example: status bar 60, original padding 8, top 20 gives 60 - 20 + 8 = 48; a top of 60
        // or more gives back 8.
        val padding = if (top < statusBar) statusBar - top + originalTop else originalTop
        view.setPadding(view.paddingLeft, padding, view.paddingRight, view.paddingBottom)
    }
}
