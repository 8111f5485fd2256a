package com.telrilix.securebrowser.page

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.binding.LinkageBinding
import app.binding.NavModeAdapter
import app.dispatch3.ListenerDispatcher
import app.listeners.DispatchingCallback
import app.misc.AppPrefs
import app.ui.BaseActivity
import com.google.gson.Gson
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.ipa.BrowserNavData

/**
 * The full list of navigation sites: the modes on the left, all websites grouped by mode (each
 * group under a header) on the right. Tapping a mode scrolls the sites to its group; tapping a
 * site opens it. The extras params_mode / params_position name the mode to show first.
 */
class LinkageRecyclerViewActivity : BaseActivity() {

    /** The screen's binding: a LinkageBinding (the site list). */
    lateinit var binding: ViewBinding

    /** The mode list. */
    val categoryAdapter = NavModeAdapter()

    /** The site list: section headers (a website with only modeId and name) and websites. */
    val adapterDelegate: Lazy<SiteListAdapter> = lazy { SiteListAdapter() }

    override fun getLayoutId(): Int = R.layout.activity_linkage

    override fun onCreateContent(savedInstanceState: Bundle?) {
        val root = findViewById<android.view.View>(R.id.linkage_root)!!
        val linkage = LinkageBinding.bind(root)
        binding = linkage
        findViewById<TextView>(R.id.linkage_back)?.setOnClickListener { finish() }

        val json = AppPrefs.navDataJson
        val nav = if (json.isEmpty()) null else try {
            Gson().fromJson(json, BrowserNavData::class.java)
        } catch (e: Exception) {
            null
        }
        val modes = nav?.mode.orEmpty()
        // Each mode's websites follow a header item carrying the mode's name.
        val sites = ArrayList<BrowserNavData.Website>()
        for (mode in modes) {
            val websites = nav?.website.orEmpty().filter { it.modeId == mode.id }
            if (websites.isEmpty()) continue
            sites.add(BrowserNavData.Website(modeId = mode.id, name = mode.name))
            sites.addAll(websites)
        }

        val modeList = findViewById<RecyclerView>(R.id.linkage_mode_list)!!
        modeList.layoutManager = LinearLayoutManager(this)
        modeList.adapter = categoryAdapter
        categoryAdapter.setItems(modes)
        categoryAdapter.onItemClickCallback = DispatchingCallback(KIND_MODE_CLICK, this, sites)

        val siteList = linkage.recyclerView
        siteList.layoutManager = LinearLayoutManager(this)
        siteList.adapter = adapterDelegate.value
        adapterDelegate.value.setItems(sites)
        adapterDelegate.value.onItemClickCallback = ListenerDispatcher(this, 16)

        @Suppress("DEPRECATION")
        val startMode = intent.getSerializableExtra("params_mode") as BrowserNavData.Mode?
        val position = intent.getIntExtra("params_position", 0)
        val index = modes.indexOfFirst { it.id == startMode?.id }.takeIf { it >= 0 } ?: position
        if (index in modes.indices) {
            categoryAdapter.setCheckedIndex(index)
            scrollToMode(this, sites, modes[index])
        }
    }

    companion object {
        /** Kind of DispatchingCallback that handles a tap on a mode (its default branch). */
        private const val KIND_MODE_CLICK = 0

        /** Scrolls the site list so that the header of [mode] is at the top. */
        @JvmStatic
        fun scrollToMode(activity: LinkageRecyclerViewActivity, sites: List<*>, mode: BrowserNavData.Mode) {
            val index = sites.indexOfFirst {
                it is BrowserNavData.Website && it.modeId == mode.id && it.domain.isEmpty()
            }
            if (index < 0) return
            val list = (activity.binding as LinkageBinding).recyclerView
            (list.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 0)
        }
    }
}
