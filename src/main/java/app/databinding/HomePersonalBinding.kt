/*
 * Binds the personal page: a close button, a title and four entries, three of which have a count
 * text. inflate hands parent and attach straight to the inflater and then binds what it returns;
 * bind finds nine views in a fixed order and either builds the binding or throws naming the absent
 * id.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.telrilix.securebrowser.R

/** View binding of activity_home_personal: the close button, the four entries and their counts. */
class HomePersonalBinding(
    private val rootView: LinearLayout,
    val closeButton: ImageView,
    val titleText: TextView,
    val favoriteEntry: View,
    val favoriteCountText: TextView,
    val historyEntry: View,
    val historyCountText: TextView,
    val downloadEntry: View,
    val downloadCountText: TextView,
    val settingEntry: View
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * With the defaults (no parent, not attached) the inflater returns the layout's own
         * LinearLayout root, which bind then casts.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false): HomePersonalBinding =
            bind(inflater.inflate(R.layout.activity_home_personal, parent, attach))

        @JvmStatic
        fun bind(root: View): HomePersonalBinding {
            // Each id is stored before its lookup; a null result jumps to the throw below with id
            // still set, so if only personal_history_count is missing the message names that id's
            // resource, in the form package:id/personal_history_count.
            var id = R.id.personal_close
            run missing@{
                val close = ViewBindings.findChildViewById<ImageView>(root, id) ?: return@missing
                id = R.id.personal_title
                val title = ViewBindings.findChildViewById<TextView>(root, id) ?: return@missing
                id = R.id.personal_favorite
                // The four entries are typed as plain View, so any view class in the layout
                // satisfies them; only the counts and title must be TextViews.
                val favorite = ViewBindings.findChildViewById<View>(root, id) ?: return@missing
                id = R.id.personal_favorite_count
                val favoriteCount = ViewBindings.findChildViewById<TextView>(root, id) ?: return@missing
                id = R.id.personal_history
                val history = ViewBindings.findChildViewById<View>(root, id) ?: return@missing
                id = R.id.personal_history_count
                val historyCount = ViewBindings.findChildViewById<TextView>(root, id) ?: return@missing
                id = R.id.personal_download
                val download = ViewBindings.findChildViewById<View>(root, id) ?: return@missing
                id = R.id.personal_download_count
                val downloadCount = ViewBindings.findChildViewById<TextView>(root, id) ?: return@missing
                id = R.id.personal_setting
                val setting = ViewBindings.findChildViewById<View>(root, id) ?: return@missing
                return HomePersonalBinding(root as LinearLayout, close, title, favorite, favoriteCount, history,
                    historyCount, download, downloadCount, setting)
            }
            throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
        }
    }
}
