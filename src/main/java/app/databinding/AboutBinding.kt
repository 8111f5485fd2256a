/*
 * Binds the about screen's root, list and version views, either from a freshly inflated layout or
 * from a view already in place.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.update.Binding
import com.telrilix.securebrowser.R

/**
 * Hand-written view binding for layout/about.xml.
 */
class AboutBinding(
    private val rootView: LinearLayout,
    @JvmField val list: RecyclerView,
    @JvmField val version: TextView
) : Binding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): AboutBinding {
            // The layout is inflated unattached so inflate returns its own root for bind; it is
            // added to the parent by hand only when attachToParent is set and a parent exists.
            val root = inflater.inflate(R.layout.about, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): AboutBinding {
            // id always holds the lookup in progress, so when one fails and control leaves run,
            // the message names that view: a missing version view reports R.id.version's name.
            var id = 0
            run {
                id = R.id.list
                val list = ViewBindings.findChildViewById<RecyclerView>(rootView, id) ?: return@run
                id = R.id.version
                val version = ViewBindings.findChildViewById<TextView>(rootView, id) ?: return@run
                return AboutBinding(rootView as LinearLayout, list, version)
            }
            val missingId = rootView.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + missingId)
        }
    }
}
