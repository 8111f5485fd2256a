/*
 * Binds the subscriptions layout, a lone RecyclerView that serves as both the root and the
 * recyclerView field.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.update.Binding
import com.telrilix.securebrowser.R

/**
 * Hand-written view binding for layout/subscriptions.xml.
 */
class SubscriptionsBinding(
    private val rootView: RecyclerView,
    @JvmField val recyclerView: RecyclerView
) : Binding {

    override fun getRoot(): RecyclerView = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): SubscriptionsBinding {
            // attachToRoot stays false, so inflation reads the parent's layout params without
            // adding the view.
            val root = inflater.inflate(R.layout.subscriptions, parent, false)
            if (attachToParent) {
                // Added only when asked and when a parent exists; a null parent leaves the view
                // detached.
                parent?.addView(root)
            }
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): SubscriptionsBinding {
            var id = 0
            run {
                // No id lookup happens; the root is cast directly, and a root of any other type
                // throws ClassCastException.
                val recyclerView = rootView as RecyclerView
                return SubscriptionsBinding(rootView as RecyclerView, recyclerView)
            }
            val missingId = rootView.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + missingId)
        }
    }
}
