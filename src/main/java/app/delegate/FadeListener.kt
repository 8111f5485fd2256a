/*
 * Finishes an action mode view's fade-out for kind 2; other kinds ignore all animation events.
 */
package app.delegate

import android.view.View
import androidx.core.view.ViewPropertyAnimatorListener
import app.common.MultiTypeHolder

/**
 * Kind 2: once the action mode view has faded out it is hidden, its popup closed, and the fade
 * dropped.
 */
class FadeListener(@JvmField val holder: MultiTypeHolder, @JvmField val kind: Int) : ViewPropertyAnimatorListener {
    override fun onAnimationStart(view: View) {}

    override fun onAnimationEnd(view: View) {
        if (kind != 2) return
        // For kind 2 the holder's secondary must be an ActivityDelegate, or this cast throws.
        val delegate = holder.secondary as ActivityDelegate
        view.visibility = View.GONE
        delegate.actionModePopup?.dismiss()
        // Detaching the listener first means the dropped animator keeps no reference to this
        // object.
        delegate.fadeAnimation?.setListener(null)
        delegate.fadeAnimation = null
    }

    override fun onAnimationCancel(view: View) {}
}
