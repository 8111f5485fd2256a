/*
 * Older binding base built on BaseViewFragment: onCreateView makes the binding through
 * createBinding and returns its root.
 */
package app.update

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/**
 * A fragment whose whole view is one view binding, made by createBinding.
 */
abstract class LegacyBaseFragment<T : ViewBinding> : BaseViewFragment() {
    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: T

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): T

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // container is passed along, but whether the view is attached to it is decided inside
        // createBinding.
        binding = createBinding(inflater, container)
        return binding.root
    }
}
