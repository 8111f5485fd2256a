/*
 * Lets one callback serve both hooks of FancyShowCaseView. Inflation hands the view to onShown,
 * while dismiss and skip do nothing unless an implementer overrides them.
 */
package app.showcase.listener

import android.view.View
import me.toptas.fancyshowcase.DismissListener
import me.toptas.fancyshowcase.OnViewInflateListener

/**
 * Told with the showcase's view once a showcase is shown (inflated) or closed. It serves a
 * FancyShowCaseView both as inflate listener (the inflated view is handed on) and as dismiss
 * listener (closing has no view to hand on).
 */
interface OnShowListener : OnViewInflateListener, DismissListener {
    fun onShown(view: View)

    override fun onViewInflated(view: View) = onShown(view)

    override fun onDismiss(id: String?) {}

    override fun onSkipped(id: String?) {}
}
