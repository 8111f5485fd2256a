/*
 * Gives typed access to the bookmark screen's views: toolbar, search row, count label, list and
 * the row of action buttons. inflate builds the layout without attaching it, optionally adds it to
 * the parent, and passes the root to bind. bind resolves fourteen children by id in a fixed order
 * and returns the binding, or throws NullPointerException naming the first child it could not
 * find.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.update.Binding
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.widget.CustomToolbar

/**
 * Hand-written view binding for layout/fragment_bookmark.xml.
 */
class FragmentBookmarkBinding(
    private val rootView: LinearLayout,
    @JvmField val titleBar: CustomToolbar,
    @JvmField val searchView: LinearLayout,
    @JvmField val etSearch: EditText,
    @JvmField val clear: ImageView,
    @JvmField val tvCancel: TextView,
    @JvmField val tvTitle: TextView,
    @JvmField val tvSelectedCount: TextView,
    @JvmField val recyclerView: RecyclerView,
    @JvmField val llImport: LinearLayout,
    @JvmField val llSearchAction: LinearLayout,
    @JvmField val llAddFolder: LinearLayout,
    @JvmField val llEdit: LinearLayout,
    @JvmField val llDelete: LinearLayout,
    @JvmField val actionButton: ImageView
) : Binding {

    /**
     * The same LinearLayout that bind cast the inflated root to.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): FragmentBookmarkBinding {
            // attachToRoot is false here, so inflation uses the parent for layout params only;
            // attaching, if wanted, happens next.
            val root = inflater.inflate(R.layout.fragment_bookmark, parent, false)
            if (attachToParent) {
                // A null parent is skipped without error, leaving the view detached.
                parent?.addView(root)
            }
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): FragmentBookmarkBinding {
            // Updated before every lookup, so when the block is left early it still holds the id
            // that failed.
            var id = 0
            run {
                // Lookups run in this order, so when several views are absent the first one listed
                // is the one reported.
                id = R.id.titleBar
                // findChildViewById searches the root's descendants, and a null result ends the
                // run block through return@run.
                val titleBar = ViewBindings.findChildViewById<CustomToolbar>(rootView, id) ?: return@run
                id = R.id.searchView
                val searchView = ViewBindings.findChildViewById<LinearLayout>(rootView, id) ?: return@run
                id = R.id.etSearch
                val etSearch = ViewBindings.findChildViewById<EditText>(rootView, id) ?: return@run
                id = R.id.clear
                val clear = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@run
                id = R.id.tvCancel
                val tvCancel = ViewBindings.findChildViewById<TextView>(rootView, id) ?: return@run
                id = R.id.tvTitle
                val tvTitle = ViewBindings.findChildViewById<TextView>(rootView, id) ?: return@run
                id = R.id.tvSelectedCount
                val tvSelectedCount = ViewBindings.findChildViewById<TextView>(rootView, id) ?: return@run
                id = R.id.recyclerView
                val recyclerView = ViewBindings.findChildViewById<RecyclerView>(rootView, id) ?: return@run
                id = R.id.llImport
                val llImport = ViewBindings.findChildViewById<LinearLayout>(rootView, id) ?: return@run
                id = R.id.llSearchAction
                val llSearchAction = ViewBindings.findChildViewById<LinearLayout>(rootView, id) ?: return@run
                id = R.id.llAddFolder
                val llAddFolder = ViewBindings.findChildViewById<LinearLayout>(rootView, id) ?: return@run
                id = R.id.llEdit
                val llEdit = ViewBindings.findChildViewById<LinearLayout>(rootView, id) ?: return@run
                id = R.id.llDelete
                val llDelete = ViewBindings.findChildViewById<LinearLayout>(rootView, id) ?: return@run
                id = R.id.actionButton
                val actionButton = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@run
                // Reached only after all fourteen lookups succeed; the root must itself be a
                // LinearLayout or the cast throws ClassCastException.
                return FragmentBookmarkBinding(rootView as LinearLayout, titleBar, searchView, etSearch, clear, tvCancel, tvTitle, tvSelectedCount, recyclerView, llImport, llSearchAction, llAddFolder, llEdit, llDelete, actionButton)
            }
            // getResourceName turns the numeric id into its package:type/name form for the
            // message.
            val missingId = rootView.resources.getResourceName(id)
            // A missing view always ends in this exception; bind never returns a partly filled
            // binding.
            throw NullPointerException("Missing required view with ID: " + missingId)
        }
    }
}
