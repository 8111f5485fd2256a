/*
 * Static wrappers over View visibility, alpha and keyboard calls, usable from Java. gone and hide
 * both set GONE, and visible and show both set VISIBLE; hide and show simply call the View
 * extensions at the end of this file.
 */
package util

import android.view.View

/**
 * Visibility helpers: gone and hide remove a view from the layout, visible and show bring it back.
 */
object ViewUtils {
    @JvmStatic
    fun gone(view: View) {
        view.visibility = View.GONE
    }

    @JvmStatic
    fun visible(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(view: View) {
        view.hide()
    }

    @JvmStatic
    fun show(view: View) {
        view.show()
    }

    /** Draws the view fully opaque again. */
    @JvmStatic
    fun resetAlpha(view: View) {
        // The same alpha of 1 that restore() sets.
        view.alpha = 1f
    }

    /** Draws the view faded to alpha, as a disabled look. */
    @JvmStatic
    fun dimView(view: View, alpha: Float) {
        view.alpha = alpha
    }

    /** Before a tapped view opens a picker: the soft keyboard of its window is closed. */
    @JvmStatic
    /** Closes the soft keyboard opened for [view]'s window. */
    fun hideSoftKeyboard(view: View) {
        // The cast to a nullable type turns a missing service into null, and the safe call then
        // skips closing.
        val imm = view.context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE)
            as android.view.inputmethod.InputMethodManager?
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun handleClick(view: View) {
        val imm = view.context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager?
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

/** Removes the view from the layout. */
fun View.hide() {
    visibility = View.GONE
}

/** Makes the view visible. */
fun View.show() {
    visibility = View.VISIBLE
}
