/*
 * Binds the search screen from its existing LinearLayout root, finding thirteen child views by id
 * in one pass and returning them as one binding, or throwing as soon as one is absent.
 */
package app.databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.page.search.ui.awesomebar.BrowserAwesomeBar
import com.telrilix.securebrowser.page.search.ui.inlineautocomplete.InlineAutocompleteEditText

/** Hand-written view binding of layout/search_fragment.xml, the search screen. */
class SearchFragmentBinding(
    @JvmField val root: LinearLayout,
    @JvmField val backButton: ImageView,
    @JvmField val icon: ImageView,
    @JvmField val searchText: InlineAutocompleteEditText,
    @JvmField val clearButton: ImageView,
    @JvmField val cancel: TextView,
    @JvmField val go: TextView,
    @JvmField val search: TextView,
    @JvmField val clWebInfo: LinearLayout,
    @JvmField val webTitle: TextView,
    @JvmField val webUrl: TextView,
    @JvmField val openButton: TextView,
    @JvmField val dismissButton: ImageView,
    @JvmField val awesomeBar: BrowserAwesomeBar
) : ViewBinding {
    override fun getRoot(): LinearLayout = root

    companion object {
        @JvmStatic
        fun bind(view: View): SearchFragmentBinding {
            // find throws NullPointerException naming the id's resource when the view is absent;
            // otherwise the view comes back typed as the parameter it fills.
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // Arguments evaluate left to right: the root cast runs first, so a root that is not a
            // LinearLayout throws ClassCastException before any lookup, and the first missing id
            // in this order is the one reported.
            return SearchFragmentBinding(
                view as LinearLayout,
                find(R.id.search_back_button),
                find(R.id.search_engine_icon),
                find(R.id.search_text),
                find(R.id.search_clear_button),
                find(R.id.search_cancel),
                find(R.id.search_go),
                find(R.id.search_search),
                find(R.id.search_web_info),
                find(R.id.search_web_title),
                find(R.id.search_web_url),
                find(R.id.search_open_button),
                find(R.id.search_dismiss_button),
                find(R.id.search_awesome_bar)
            )
        }
    }
}
