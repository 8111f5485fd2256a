// Stand-in for FancyShowCaseView (me.toptas.fancyshowcase), not the library itself: written for
// this project. Listener types and the focus shape.
package me.toptas.fancyshowcase

import android.view.View

/** Told when the custom view of a showcase has been inflated. */
interface OnViewInflateListener {
    fun onViewInflated(view: View)
}

/** Told when a showcase closes ([onDismiss]) or is not shown because it was shown before ([onSkipped]). */
interface DismissListener {
    fun onDismiss(id: String?)

    fun onSkipped(id: String?)
}

enum class FocusShape {
    CIRCLE,
    ROUNDED_RECTANGLE,
}
