/*
 * Sets visibility, the enabled flag and alpha together in one call.
 */
package util

import android.view.View

/**
 * Brings a view fully back: visible, enabled and opaque, undoing hide() or a dimmed, disabled look.
 */
fun View.restore() {
    visibility = View.VISIBLE
    isEnabled = true
    alpha = 1f
}
