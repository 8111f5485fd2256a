/*
 * Built through bind(), which looks up both lists under the given root and fails early if either
 * is missing. rvWebsite is the same list as recyclerView under another name.
 */
package app.binding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.telrilix.securebrowser.R

/**
 * View binding of the site-list screen: its root, the site list (R.id.linkage_recycler_view) and
 * the mode list (R.id.linkage_mode_list).
 */
class LinkageBinding(@JvmField val rootView: View, @JvmField val recyclerView: RecyclerView, @JvmField val rvMode: RecyclerView) : ViewBinding {
    /**
     * The root passed to bind.
     */
    override fun getRoot(): View = rootView

    /** The site list. */
    val rvWebsite: RecyclerView
        get() = recyclerView

    companion object {
        @JvmStatic
        fun bind(root: View): LinkageBinding {
            // The exception message carries the missing id's resource name, so the failing layout
            // can be found from the exception.
            val list = root.findViewById<RecyclerView>(R.id.linkage_recycler_view)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.linkage_recycler_view))
            val modes = root.findViewById<RecyclerView>(R.id.linkage_mode_list)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.linkage_mode_list))
            return LinkageBinding(root, list, modes)
        }
    }
}
