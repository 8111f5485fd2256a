/*
 * Maps the views of the history screen's layout to typed fields. inflate creates the layout and
 * hands its root to bind, which looks up each required child by id and builds the binding, or
 * throws naming the first id it could not find. getRoot gives back the LinearLayout root that the
 * screen attaches.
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
 * Hand-written view binding for layout/activity_history.xml.
 */
class ActivityHistoryBinding(
    private val rootView: LinearLayout,
    @JvmField val toolbar: CustomToolbar,
    @JvmField val etSearch: EditText,
    @JvmField val clear: ImageView,
    @JvmField val tvCancel: TextView,
    @JvmField val tvTitle: TextView,
    @JvmField val recyclerView: RecyclerView,
    @JvmField val layoutStart: LinearLayout,
    @JvmField val layoutEnd: LinearLayout,
    @JvmField val ivAction: ImageView,
    @JvmField val tvAction: TextView
) : Binding {

    /**
     * Typed as LinearLayout because bind casts the root to it, so the layout's root must be one.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ActivityHistoryBinding {
            // Inflated with attachToRoot false, so the parent only supplies layout params; the
            // view is added below when asked.
            val root = inflater.inflate(R.layout.activity_history, parent, false)
            if (attachToParent) {
                // With a null parent nothing is added, even when attachToParent is true.
                parent?.addView(root)
            }
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ActivityHistoryBinding {
            // Holds the id last looked up, so after a failed lookup it names the missing view.
            var id = 0
            run {
                id = R.id.toolbar
                // A missing view makes return@run leave the block at once, skipping the later
                // lookups and falling through to the throw.
                val toolbar = ViewBindings.findChildViewById<CustomToolbar>(rootView, id) ?: return@run
                id = R.id.etSearch
                val etSearch = ViewBindings.findChildViewById<EditText>(rootView, id) ?: return@run
                id = R.id.clear
                val clear = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@run
                id = R.id.tvCancel
                val tvCancel = ViewBindings.findChildViewById<TextView>(rootView, id) ?: return@run
                id = R.id.tvTitle
                val tvTitle = ViewBindings.findChildViewById<TextView>(rootView, id) ?: return@run
                id = R.id.recyclerView
                val recyclerView = ViewBindings.findChildViewById<RecyclerView>(rootView, id) ?: return@run
                id = R.id.layoutStart
                val layoutStart = ViewBindings.findChildViewById<LinearLayout>(rootView, id) ?: return@run
                id = R.id.layoutEnd
                val layoutEnd = ViewBindings.findChildViewById<LinearLayout>(rootView, id) ?: return@run
                id = R.id.ivAction
                val ivAction = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@run
                id = R.id.tvAction
                val tvAction = ViewBindings.findChildViewById<TextView>(rootView, id) ?: return@run
                // Only reached when all ten views were found; the cast fails with
                // ClassCastException if the root is not a LinearLayout.
                return ActivityHistoryBinding(rootView as LinearLayout, toolbar, etSearch, clear, tvCancel, tvTitle, recyclerView, layoutStart, layoutEnd, ivAction, tvAction)
            }
            val missingId = rootView.resources.getResourceName(id)
            // The message carries the full resource name that getResourceName returns for the
            // first missing id.
            throw NullPointerException("Missing required view with ID: " + missingId)
        }
    }
}
