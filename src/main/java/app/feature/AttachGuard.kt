package app.feature

import android.view.View
import androidx.lifecycle.LifecycleOwner
import app.view.ViewAttachBinding
import com.telrilix.securebrowser.base.listener.LifecycleBinding

/**
 * Ties a feature to a view and a lifecycle: the feature runs while the owner is started, and is
 * let go (clear) when the view is detached or the owner destroyed.
 */
class AttachGuard<T : SuggestionProvider> {
    var feature: T? = null
    var owner: LifecycleOwner? = null
    var view: View? = null
    var attachListener: ViewAttachBinding? = null
    var lifecycleBinding: LifecycleBinding? = null

    /** Called by the bindings when the owner starts. */
    @Synchronized
    fun onStart() {
        feature?.start()
    }

    /** Called by the bindings when the owner stops. */
    @Synchronized
    fun onStop() {
        feature?.stop()
    }

    /** Stops the feature and drops it with its view, owner and listeners. */
    @Synchronized
    fun clear() {
        feature?.stop()
        attachListener?.let { view?.removeOnAttachStateChangeListener(it) }
        lifecycleBinding?.let { owner?.lifecycle?.removeObserver(it) }
        feature = null
        owner = null
        view = null
        attachListener = null
        lifecycleBinding = null
    }
}
