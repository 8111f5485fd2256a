/*
 * Base fragment that holds its view binding only while the view exists. onCreate hands the
 * arguments to onPrepare, onCreateView stores the binding from createBinding and returns its root,
 * onViewCreated calls onViewReady, and onDestroyView drops the binding.
 */
package app.update

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.telrilix.securebrowser.R

/**
 * A fragment whose views come from a view binding: createBinding makes it, onPrepare gets the
 * arguments first, and onViewReady runs once the view exists.
 */
abstract class BaseBindingFragment<B : ViewBinding> : Fragment() {

    /**
     * Nullable backing field, so the binding can be released together with the view.
     */
    private var viewBinding: B? = null

    /** The binding of the current view; only between onCreateView and onDestroyView. */
    val binding: B
        get() = viewBinding ?: throw IllegalStateException("The fragment has no view")

    abstract fun onPrepare(arg: Bundle?)

    abstract fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): ViewBinding

    abstract fun onViewReady(view: View, state: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments is null when the fragment was created without a Bundle.
        onPrepare(arguments)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // createBinding returns a plain ViewBinding, so the cast to B is unchecked; a binding of
        // the wrong type only fails later, where it is used as B.
        val created = createBinding(inflater, container) as B
        viewBinding = created
        return created.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewReady(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super, so no view references outlive the view; binding throws from here
        // until the next onCreateView.
        viewBinding = null
    }

}
