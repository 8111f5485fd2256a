/*
 * Provides one shared attach listener that triggers a binding's rebind when its root view is
 * attached.
 */
package app.dispatch

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

/** Runs the pending rebind of a binding (DispatchRunnable task 19) once its root is attached again. */
object RebindOnAttach {

    @JvmField
    val listener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            // Removed first so each registration fires once; a view that is not a binding root is
            // left alone.
            v.removeOnAttachStateChangeListener(this)
            DataBindingUtil.findBinding<ViewDataBinding>(v)?.let { DispatchRunnable(it, 19).run() }
        }

        override fun onViewDetachedFromWindow(v: View) {}
    }
}
