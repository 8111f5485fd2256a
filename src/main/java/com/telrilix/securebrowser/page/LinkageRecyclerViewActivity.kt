/*
 * Shows the full site list as two linked lists from activity_linkage. onCreateContent binds the
 * views and reads the starting mode and position from the intent. In lifecycleScope it then runs
 * ShowNavDataTask, and only after that returns does it attach the click callbacks of both lists. A
 * mode tap goes through a DispatchingCallback that holds the site adapter's items, and
 * scrollToMode finds the mode's header row in such a list. A site tap and openWebsite both go
 * through a ListenerDispatcher of kind 16, so they behave alike. linkState exposes the touch flag
 * to code outside the activity.
 */
package com.telrilix.securebrowser.page

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.lifecycle.lifecycleScope
import app.binding.LinkageBinding
import app.binding.NavModeAdapter
import app.browser.startup.ShowNavDataTask
import app.dispatch3.ListenerDispatcher
import app.listeners.DispatchingCallback
import app.ui.BaseActivity
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.ipa.BrowserNavData
import kotlinx.coroutines.launch

/**
 * The full list of navigation sites: the modes on the left, all websites grouped by mode (each
 * group under a header) on the right. Tapping a mode scrolls the sites to its group; tapping a
 * site opens it. The extras params_mode / params_position name the mode to show first.
 */
class LinkageRecyclerViewActivity : BaseActivity() {

    /** The screen's binding: the mode list and the site list. */
    lateinit var binding: LinkageBinding

    /** The mode list. */
    val categoryAdapter = NavModeAdapter()

    /** The mode list under its other name. */
    val modeAdapter: NavModeAdapter
        get() = categoryAdapter

    /** The site list: section headers (a website with only modeId and name) and websites. */
    val adapterDelegate: Lazy<SiteListAdapter> = lazy { SiteListAdapter() }

    /** The site list under its other name. */
    val websiteAdapter: SiteListAdapter
        get() = adapterDelegate.value

    /** Whether a finger is on the site list (the scroll listener then leaves the mode list alone). */
    private val linkState = LinkState()

    override fun getLayoutId(): Int = R.layout.activity_linkage

    override fun onCreateContent(savedInstanceState: Bundle?) {
        // The non-null assertion makes a layout without linkage_root fail right here, during
        // creation.
        val root = findViewById<android.view.View>(R.id.linkage_root)!!
        binding = LinkageBinding.bind(root)
        // The back text is optional; the safe call skips it when the layout does not have it.
        findViewById<TextView>(R.id.linkage_back)?.setOnClickListener { finish() }

        // A missing extra casts to null, which the task call below replaces with a default Mode
        // (id 0, empty name); a missing position defaults to 0.
        @Suppress("DEPRECATION")
        val startMode = intent.getSerializableExtra("params_mode") as BrowserNavData.Mode?
        val position = intent.getIntExtra("params_position", 0)
        lifecycleScope.launch {
            ShowNavDataTask(this@LinkageRecyclerViewActivity, position, startMode ?: BrowserNavData.Mode()).run()
            // Taps go through the dispatchers: a mode scrolls its sites into view, a site opens.
            categoryAdapter.onItemClickCallback = DispatchingCallback(KIND_MODE_CLICK, this@LinkageRecyclerViewActivity, adapterDelegate.value.items)
            // The callbacks are set only once the task has finished.
            adapterDelegate.value.onItemClickCallback = ListenerDispatcher(this@LinkageRecyclerViewActivity, 16)
        }
    }

    /** Opens [website] as a tap on its row does. */
    fun openWebsite(website: BrowserNavData.Website) {
        // Website does not override equals, so indexOf matches by identity and only finds the very
        // instance held in the adapter's list.
        val index = adapterDelegate.value.items.indexOf(website)
        // A website that is not in the list is ignored.
        if (index >= 0) {
            // A fresh dispatcher of the same kind as the site list's tap callback gets the row
            // index, so this acts exactly as a tap on that row.
            ListenerDispatcher(this, 16).onItemClick(adapterDelegate.value, binding.rvWebsite, index)
        }
    }

    /** The touch state of the site list. */
    class LinkState {
        var locked = false
    }

    companion object {
        /** Kind of DispatchingCallback that handles a tap on a mode (its default branch). */
        private const val KIND_MODE_CLICK = 0

        /** Scrolls the site list so that the header of [mode] is at the top. */
        @JvmStatic
        fun linkState(activity: LinkageRecyclerViewActivity): LinkState = activity.linkState

        /**
         * Header rows are websites with an empty domain, so the first such row with the mode's id
         * starts its group. For example, rows [header(3), site(3,"a.com"), header(5)] and a mode
         * with id 5 give index 2.
         */
        @JvmStatic
        fun scrollToMode(activity: LinkageRecyclerViewActivity, sites: List<*>, mode: BrowserNavData.Mode) {
            val index = sites.indexOfFirst {
                // The list is untyped, so rows that are not websites are passed over by the type
                // check.
                it is BrowserNavData.Website && it.modeId == mode.id && it.domain.isEmpty()
            }
            // A mode with no header in the list leaves the scroll position as it is.
            if (index < 0) return
            // The cast needs a LinearLayoutManager or a subclass; an offset of 0 puts the header's
            // top at the top of the list.
            val list = activity.binding.recyclerView
            (list.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 0)
        }
    }
}
