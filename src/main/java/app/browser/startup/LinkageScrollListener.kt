/*
 * Keeps the mode list in step with the website list: when website scrolling stops, the mode that
 * owns the first visible row is checked in the mode adapter. A lock, set while a finger is down on
 * the website list, suppresses this.
 */
package app.browser.startup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrilix.securebrowser.model.ipa.BrowserNavData
import com.telrilix.securebrowser.page.LinkageRecyclerViewActivity

class LinkageScrollListener(
    private val activity: LinkageRecyclerViewActivity,
    private val websites: List<BrowserNavData.Website>,
    private val modes: List<BrowserNavData.Mode>
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val state = LinkageRecyclerViewActivity.linkState(activity)
            if (state.locked) {
                return
            }
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            val firstPosition = layoutManager.findFirstVisibleItemPosition()
            val website = websites[firstPosition]
            // The first mode whose id matches wins; if none matches, the selection is left as it
            // was.
            for (i in modes.indices) {
                if (modes[i].id == website.modeId) {
                    val adapter = activity.modeAdapter
                    adapter.setCheckedIndex(i)
                    return
                }
            }
        }
    }
}
