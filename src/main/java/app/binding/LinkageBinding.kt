package app.binding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.telrilix.securebrowser.R

/** View binding of the site-list screen: its root and the list (R.id.linkage_recycler_view). */
class LinkageBinding(@JvmField val rootView: View, @JvmField val recyclerView: RecyclerView) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun bind(root: View): LinkageBinding {
            val list = root.findViewById<RecyclerView>(R.id.linkage_recycler_view)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.linkage_recycler_view))
            return LinkageBinding(root, list)
        }
    }
}
