/*
 * Wraps a subclass's view-binding content in a shared layout that holds a toolbar above a frame
 * container. onCreateView inflates that layout, finds the container and the toolbar by ID, asks
 * the subclass for its binding through inflateContent, and adds that binding's root into the
 * container. onViewCreated then sets the toolbar title from getTitle and wires the back button.
 * Both bindings are lateinit, so getBaseToolbarBinding and getBinding work only after onCreateView
 * has returned. The remaining helpers show a blocking dialog or start activities from intents
 * built with FragmentParams.
 */
package app.update

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.background.ActionTask
import com.telrilix.securebrowser.model.FragmentParams
import com.telrilix.securebrowser.widget.CustomToolbar
import app.misc.SubscriptionState
import app.util.FragmentIntents
import app.util.FragmentUtils
import com.telrilix.securebrowser.R

abstract class BaseToolbarFragment<T : ViewBinding> : BaseViewFragment() {
    private lateinit var baseToolbarBinding: NoticeImageBinding
    private lateinit var binding: T

    abstract fun inflateContent(inflater: LayoutInflater, container: FrameLayout): T

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_toolbar, container, false)
        // missingId follows the lookup in progress, so the exception names the first view not
        // found; if fl_container exists but toolbar does not, the message names toolbar.
        var missingId = R.id.fl_container
        val frameLayout = ViewBindings.findChildViewById<FrameLayout>(rootView, R.id.fl_container)
        if (frameLayout != null) {
            missingId = R.id.toolbar
            val toolbar = ViewBindings.findChildViewById<CustomToolbar>(rootView, R.id.toolbar)
            if (toolbar != null) {
                baseToolbarBinding = NoticeImageBinding(rootView as ConstraintLayout, frameLayout, toolbar, 0)
                // addView on the next line throws if the root already has a parent, so
                // inflateContent must return its root unattached.
                binding = inflateContent(inflater, baseToolbarBinding.container)
                baseToolbarBinding.container.addView(binding.root)
                return baseToolbarBinding.rootView
            }
        }
        // Reached only when one of the two lookups returned null.
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Final, so subclasses cannot replace it; super runs BaseViewFragment's step, which calls
     * bindViews unless usesBinding is true.
     */
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getTitle()
        baseToolbarBinding.toolbar.setTitle(getTitle())
        baseToolbarBinding.toolbar.setBackButtonClickListener { ActionTask(this, 8).invoke() }
    }

    /**
     * The dialog ignores outside touches and back presses, so the caller must keep the returned
     * reference and dismiss it.
     */
    fun showLoadingDialog(): SubscriptionState {
        val t = SubscriptionState(requireContext())
        t.setCanceledOnTouchOutside(false)
        t.setCancelable(false)
        t.show()
        return t
    }

    fun getBaseToolbarBinding(): NoticeImageBinding {
        return baseToolbarBinding
    }

    fun getBinding(): T {
        return binding
    }

    /**
     * If no activity is found this silently does nothing; singleton is passed on as
     * specialNavBarColor.
     */
    fun startFrameActivity(fragmentType: String, singleton: Boolean) {
        val fragment = FragmentUtils.findActivity(this)
        if (fragment != null) {
            val fragmentParams = FragmentParams(fragmentClass = fragmentType, specialNavBarColor = singleton)
            this.startActivity(FragmentIntents.createIntent(fragment, fragmentParams))
        }
    }

    /**
     * The target fragment is chosen by the class-name string, with the url carried as the content.
     */
    fun startUrlWebview(title: String, url: String) {
        val context = requireContext()
        context.startActivity(
            FragmentIntents.createIntent(
                context,
                FragmentParams(
                    fragmentClass = "UrlWebviewFragment",
                    content = url,
                    title = title
                )
            )
        )
    }

    abstract fun getTitle(): String
}
