/*
 * Keeps a view's padding equal to its base padding plus the system bar insets, with the bottom
 * raised to the keyboard height when that is larger. attach installs a DispatchingCallback holding
 * a snapshot of the current padding and requests an insets pass. dispatchInsets stores the insets
 * and base padding, so applyInsets can be called again with lastInsets after keyboardHeight
 * changes.
 */
package app.listeners

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Pads [view] by the system bars and keeps its bottom clear of the keyboard: the bottom padding is
 * the larger of the navigation bar and [keyboardHeight] (measured by the layout listener).
 */
class KeyboardInsetsHelper(@JvmField val view: View) {
    @JvmField var keyboardHeight = 0
    @JvmField var lastInsets: WindowInsetsCompat? = null
    @JvmField var detached = false
    /**
     * Insets are added to this base rather than to the current padding, so repeated passes do not
     * accumulate.
     */
    private var basePadding = InsetsSnapshot(view)

    /** Starts listening for the view's insets. */
    fun attach() {
        detached = false
        ViewCompat.setOnApplyWindowInsetsListener(view, DispatchingCallback(0, this, InsetsSnapshot(view)))
        ViewCompat.requestApplyInsets(view)
    }

    fun detach() {
        detached = true
        ViewCompat.setOnApplyWindowInsetsListener(view, null)
    }

    fun dispatchInsets(insets: WindowInsetsCompat, padding: InsetsSnapshot) {
        lastInsets = insets
        basePadding = padding
        applyInsets(insets)
    }

    fun applyInsets(insets: WindowInsetsCompat) {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // For example, a navigation bar of 48 and a keyboard of 700 give a bottom of 700; with
        // keyboardHeight 0, the bar's 48 is used again.
        val bottom = maxOf(bars.bottom, keyboardHeight)
        view.setPaddingRelative(
            basePadding.start + bars.left,
            basePadding.top + bars.top,
            basePadding.end + bars.right,
            basePadding.bottom + bottom,
        )
    }
}
