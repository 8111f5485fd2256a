/*
 * Binds one download row's icon, name, description, pause-resume and select views, from a fresh
 * inflation or a row view already made.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.telrilix.securebrowser.R

/** Hand-written view binding of layout/download_item.xml, a row of the download and offline lists. */
class DownloadItemBinding(
    @JvmField val rootView: View,
    @JvmField val ivIcon: ImageView,
    @JvmField val tvName: TextView,
    @JvmField val tvDesc: TextView,
    @JvmField val ivPauseResume: ImageView,
    @JvmField val ivSelect: ImageView
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Inflates against parent but unattached, so the parent only supplies layout params and
         * bind gets the row's own root.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): DownloadItemBinding =
            bind(inflater.inflate(R.layout.download_item, parent, false))

        @JvmStatic
        fun bind(view: View): DownloadItemBinding {
            // find returns the view typed as the constructor slot it fills, or throws naming the
            // missing id's resource; lookups run in argument order, so the first absent view is
            // the one reported.
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return DownloadItemBinding(
                view,
                find(R.id.iv_icon),
                find(R.id.tv_name),
                find(R.id.tv_desc),
                find(R.id.item_title),
                find(R.id.iv_select)
            )
        }
    }
}
