/*
 * Acts as a global-layout listener in one of two modes, fixed by the constructor used. One mode
 * measures the keyboard from the visible window frame and reapplies the helper's last insets when
 * the height changes. The other mode unregisters itself and runs a given action once.
 */
package app.listeners

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

// kind 0 tracks keyboard height changes, kind 1 runs a one-shot action after the next layout pass.
class LayoutChangeListener private constructor(
    val kind: Int,
    val target: Any,
    val view: View
) : ViewTreeObserver.OnGlobalLayoutListener {

    constructor(view: View, function: () -> Unit) : this(1, function, view)

    constructor(callback: KeyboardInsetsHelper, view: View) : this(0, callback, view)

    override fun onGlobalLayout() {
        when (kind) {
            0 -> {
                val rect = Rect()
                this.view.getWindowVisibleDisplayFrame(rect)
                // The view's height minus the bottom of the visible frame. For example, 2000 -
                // 1200 gives a keyboard height of 800.
                val height = this.view.height - rect.bottom
                val callback = target as KeyboardInsetsHelper
                if (height != callback.keyboardHeight) {
                    callback.keyboardHeight = height
                    val lastInsets = callback.lastInsets
                    if (lastInsets != null) {
                        callback.applyInsets(lastInsets)
                    }
                }
            }
            else -> {
                val viewTreeObserver = this.view.getViewTreeObserver()
                // Removing the listener before the action runs makes it fire only once, even if
                // the action triggers another layout.
                viewTreeObserver?.removeOnGlobalLayoutListener(this)
                @Suppress("UNCHECKED_CAST")
                (target as () -> Unit).invoke()
            }
        }
    }

}
