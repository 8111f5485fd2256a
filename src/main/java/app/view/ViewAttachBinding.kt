package app.view

import android.view.View
import app.feature.AttachGuard

/** Lets the guard's feature go when its view leaves the window. */
class ViewAttachBinding(private val guard: AttachGuard<*>) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {}

    override fun onViewDetachedFromWindow(v: View) {
        guard.clear()
    }
}
