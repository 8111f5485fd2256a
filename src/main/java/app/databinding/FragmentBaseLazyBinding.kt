/*
 * Binds a download list page from its already inflated FrameLayout root, finding the one
 * RecyclerView by id.
 */
package app.databinding

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.telrilix.securebrowser.R

/** View binding for layout/fragment_base_lazy.xml: the list of a download list page. */
class FragmentBaseLazyBinding(
    private val rootView: FrameLayout,
    @JvmField val recyclerView: RecyclerView,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): FragmentBaseLazyBinding {
            // A missing list view throws with its resource name; a root that is not a FrameLayout
            // fails the cast on the next line.
            val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.download_recycler_view)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.download_recycler_view))
            return FragmentBaseLazyBinding(view as FrameLayout, recyclerView)
        }
    }
}
