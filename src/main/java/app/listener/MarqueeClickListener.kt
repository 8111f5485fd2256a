/*
 * Handles taps on marquee items. It resolves the tapped item, then either loads the item's URL in
 * the first browser tab or hands the URL to another app through an ACTION_VIEW intent.
 */
package app.listener

import android.content.Intent
import android.net.Uri
import android.widget.RelativeLayout
import app.browser.home.AbstractBrowserHome
import com.gongwen.marqueen.MarqueeView
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.newhome.CustomMarqueeBean

/**
 * Action 14: a tap on a hot site of the home marquee opens it. A site marked isOpen 0 loads in
 * the current tab; any other value opens it outside the app.
 */
class MarqueeClickListener(
    private val home: AbstractBrowserHome,
    private val action: Int
) : MarqueeView.OnItemClickListener<RelativeLayout, CustomMarqueeBean> {

    override fun onItemClickListener(mView: RelativeLayout, mData: CustomMarqueeBean?, mPosition: Int) {
        when (action) {
            14 -> {
                // The callback's data may be null; the item is then found by position, and a
                // position out of range ends the tap.
                val item = mData ?: home.marqueeItems.getOrNull(mPosition) ?: return
                // An item with an empty URL is ignored.
                if (item.url.isEmpty()) return
                if (item.isOpen == 0) {
                    // Index 0 of the tab store is the tab that both branches load into.
                    BrowserActivity.tabFragmentsStore!![0].loadUrl(item.url)
                } else {
                    try {
                        // Uri.parse does not validate the address, so a malformed URL reaches
                        // startActivity and ends in the catch below.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(item.url))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        home.startActivity(intent)
                    } catch (e: Exception) {
                        // No app can open the address: it is loaded in the current tab instead.
                        BrowserActivity.tabFragmentsStore!![0].loadUrl(item.url)
                    }
                }
            }
        }
    }
}
