/*
 * Used as the item delegate for header rows. It inflates the header layout and writes the date
 * text of whichever entry type it receives.
 */
package app.binding

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import app.adapter.ItemDelegate
import app.recycler.ItemViewHolder
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.OfflinePage
import com.telrilix.securebrowser.model.download.DownloadFileInfo

/** The date header rows of the download (kind 1) and offline lists: the entry's dateTitle. */
class HeaderDelegate(private val kind: Int) : ItemDelegate {
    override fun createViewHolder(context: Context, parent: ViewGroup): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.download_header_item, parent, false))
    }

    override fun bindViewHolder(holder: ItemViewHolder, position: Int, obj: Any?) {
        // Any other object, null included, gives an empty title, so a recycled header is cleared.
        val title = when (obj) {
            is DownloadFileInfo -> obj.dateTitle
            is OfflinePage -> obj.dateTitle
            else -> ""
        }
        // A layout without tv_date_title is skipped silently.
        holder.itemView.findViewById<TextView>(R.id.tv_date_title)?.text = title
    }
}
