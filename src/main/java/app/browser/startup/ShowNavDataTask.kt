/*
 * Builds the two linked lists of the navigation screen from stored JSON. Parsing runs on the IO
 * dispatcher and yields the modes, a flat website list with a header row before each mode's sites,
 * and an area map. The views, adapters, click handlers and scroll linkage are then set up back on
 * the caller's context. The position argument selects which mode is checked and scrolled to.
 */
package app.browser.startup

import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import app.misc.AppPrefs
import app.misc.AreaMapTypeToken
import com.google.gson.Gson
import com.hjq.gson.factory.GsonFactory
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.ipa.BrowserNavData
import com.telrilix.securebrowser.page.LinkageRecyclerViewActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.showToast

class ShowNavDataTask(
    private val activity: LinkageRecyclerViewActivity,
    private val position: Int,
    private val mode: BrowserNavData.Mode
) {
    suspend fun run() {
        val result = withContext(Dispatchers.IO) {
            val modes = mutableListOf<BrowserNavData.Mode>()
            val sites = mutableListOf<BrowserNavData.Website>()
            val headers = mutableSetOf<String>()
            val json = AppPrefs.navDataJson
            // An empty stored string yields no data, and so no modes.
            val data = if (json.isEmpty()) null else GsonFactory.getSingletonGson().fromJson(json, BrowserNavData::class.java) as BrowserNavData?
            if (data != null) {
                data.mode.forEach { m ->
                    modes.add(m)
                    // Sites keep the order of data.mode, and within a mode they are sorted by type
                    // ascending. Example: modes A and B with two sites each give header A, a1, a2,
                    // header B, b1, b2.
                    val filtered = data.website.filter { it.modeId == m.id }.sortedBy { it.type }
                    filtered.forEach { s ->
                        s.modeId = m.id
                        s.dateTitle = ""
                        // Headers are keyed by mode name, so a later mode with a name already seen
                        // gets no header. A mode with no sites gets no header either.
                        if (headers.contains(m.name)) {
                            sites.add(s)
                        } else {
                            headers.add(m.name)
                            // The first site of each mode is preceded by a header item carrying the mode's name
                            val header = BrowserNavData.Website(modeId = m.id, name = m.name)
                            sites.add(header)
                            sites.add(s)
                        }
                    }
                }
            }
            val split = AppPrefs.areaMapJson
            // An empty or unparsable area map falls back to an empty map.
            val splitMap: Map<String, Any> = if (split.isEmpty()) mapOf<String, Any>() else {
                try {
                    val gson = Gson()
                    gson.fromJson(split, AreaMapTypeToken()) as Map<String, Any>
                } catch (e: Exception) { mapOf<String, Any>() }
            }
            Triple(modes, sites, splitMap)
        }
        val modes = result.first
        val sites = result.second
        val splitPages = result.third
        // With no modes, a toast is shown and neither list gets an adapter.
        if (modes.isEmpty()) {
            activity.showToast(activity.getString(R.string.str_check_nav_data))
            return
        }
        // Only the mode at index position is checked; an out-of-range position checks none.
        modes.forEachIndexed { i, m -> m.check = position == i }
        activity.binding.rvMode.layoutManager = LinearLayoutManager(activity)
        activity.modeAdapter.setItems(modes)
        activity.binding.rvMode.adapter = activity.modeAdapter
        activity.binding.rvMode.scrollToPosition(position)
        activity.modeAdapter.onModeClick = { m ->
            LinkageRecyclerViewActivity.scrollToMode(activity, sites, m)
        }
        activity.binding.rvWebsite.layoutManager = LinearLayoutManager(activity)
        activity.websiteAdapter.areaMap = splitPages
        activity.websiteAdapter.setItems(sites)
        activity.binding.rvWebsite.adapter = activity.websiteAdapter
        if (position > 0) {
            LinkageRecyclerViewActivity.scrollToMode(activity, sites, mode)
        }
        activity.websiteAdapter.onWebsiteClick = { website ->
            activity.openWebsite(website)
        }
        activity.binding.rvWebsite.addOnScrollListener(LinkageScrollListener(activity, sites, modes))
        // Returning false leaves the touch for the RecyclerView itself to handle.
        activity.binding.rvWebsite.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> LinkageRecyclerViewActivity.linkState(activity).locked = true
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> LinkageRecyclerViewActivity.linkState(activity).locked = false
            }
            false
        }
    }
}
