/*
 * Defers onLazyLoad until onActivityCreated has run and userVisibleHint is true. Whichever of
 * onActivityCreated and setUserVisibleHint first sees both conditions calls onLazyLoad, and loaded
 * keeps that to once per instance. onFirstShow runs only when isLazyLoadEnabled returns true,
 * which it does not by default.
 */
package app.update

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telrilix.securebrowser.R

abstract class LazyLoadFragment: BaseFragment() {
    
    private var initialized: Boolean = false
    private var loaded: Boolean = false

    final override fun onActivityCreated(it: Bundle?) {
        if (isLazyLoadEnabled()) {
            onFirstShow(it)
            this.hashCode()
        }
        super.onActivityCreated(it)
        // Only the first onActivityCreated checks visibility; later calls skip it, so a visible
        // fragment loads at most once here.
        if (!initialized) {
            initialized = true
            if (userVisibleHint && initialized && !loaded) {
                onLazyLoad(it)
                loaded = true
            }
        }
    }

    open fun isLazyLoadEnabled(): Boolean {
        return false
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (!isLazyLoadEnabled()) {
            this.hashCode()
        }
    }

    abstract fun onLazyLoad(savedInstanceState: Bundle?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this.hashCode()
        // Every subclass gets this fixed layout unless it overrides onCreateView.
        return inflater.inflate(R.layout.fragment_base_lazy, container, false)
    }

    final override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        this.hashCode()
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && !loaded) {
            if (userVisibleHint && initialized && !loaded) {
                // No saved state is available on this path, so onLazyLoad receives null.
                onLazyLoad(null)
                loaded = true
            }
        }
    }
    open fun onFirstShow(savedInstanceState: Bundle?) {

    }
}
