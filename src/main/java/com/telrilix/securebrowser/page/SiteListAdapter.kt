/*
 * Binds the rows of the full site list, where every item must be a BrowserNavData.Website. An
 * empty domain marks a section header, which gets the header layout and only its name. Any other
 * website gets the site layout, its name, and its logo loaded into a CornersGifView from
 * getProcessedLogo.
 */
package com.telrilix.securebrowser.page

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import app.adapter.AdapterHelper
import app.holder.ItemHolder
import app.recycler.ItemViewHolder
import app.util.loadLogo
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.ipa.BrowserNavData
import com.telrilix.securebrowser.widget.CornersGifView

/** The site list of the full site list: mode headers (no domain) and sites with logo and name. */
class SiteListAdapter : AdapterHelper() {

    /** The stored area map (AppPrefs.areaMapJson) the sites are shown with. */
    var areaMap: Map<String, Any> = emptyMap()

    /** Set by the site-list screen: what a chosen site does (open it). */
    var onWebsiteClick: ((BrowserNavData.Website) -> Unit)? = null

    /**
     * An item that is not a Website makes this cast throw a ClassCastException.
     */
    override fun getItemViewType(position: Int, list: List<Any?>): Int =
        if ((list[position] as BrowserNavData.Website).domain.isEmpty()) TYPE_HEADER else TYPE_SITE

    override fun createViewHolder(context: Context, parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemHolder(parent, if (viewType == TYPE_HEADER) R.layout.item_linkage_header else R.layout.item_linkage_site)

    override fun bindItem(holder: ItemViewHolder, position: Int, obj: Any?) {
        holder as ItemHolder
        val website = obj as BrowserNavData.Website
        holder.getView<TextView>(R.id.tv_title).text = website.name
        // Headers carry no domain, so no logo load is started for them.
        if (website.domain.isNotEmpty()) {
            holder.getView<CornersGifView>(R.id.iv_icon).loadLogo(website.getProcessedLogo())
        }
    }

    private companion object {
        const val TYPE_HEADER = 1
        const val TYPE_SITE = 0
    }
}
