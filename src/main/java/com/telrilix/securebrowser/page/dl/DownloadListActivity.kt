/*
 * Runs the download manager on a ViewPager of three fragments from DownloadPagerAdapter. Each
 * control gets its own listener object, built from this activity and a kind number: the tab
 * labels, both action buttons, the page changes and the back key. startEditMode and closeSelection
 * flip selectionMode and relabel the two actions. Selecting shows the check-all text and a delete
 * count; closing restores the clean and select-all labels. applyDim fades both actions together.
 */
package com.telrilix.securebrowser.page.dl

import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.OnBackPressedCallback
import app.databinding.DownloadListBinding
import app.download.BaseListFragment
import app.download.DownloadListCloseAction
import app.download.DownloadListTabClickListener
import app.download.DownloadPagerAdapter
import app.download.HiltActivityBase
import app.download.ResetDownloadStatesLambda
import app.download.TabPageChangeListener
import com.telrilix.securebrowser.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The download manager: three pages (downloading, downloaded, offline pages) and two actions
 * under them. Outside selection mode the actions clean up the page and start selecting; while
 * selecting they toggle all and delete the checked items. Back leaves selection mode first.
 */
class DownloadListActivity : HiltActivityBase() {
    @JvmField
    var selectionMode = false

    /**
     * Assigned in onCreateContent; calling getFragmentAt before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pagerAdapter: DownloadPagerAdapter

    override fun inflateBinding(inflater: LayoutInflater): DownloadListBinding = DownloadListBinding.inflate(inflater)

    override fun hasToolbar(): Boolean = false

    private fun views(): DownloadListBinding = binding as DownloadListBinding

    override fun onCreateContent(savedInstanceState: Bundle?) {
        val views = views()
        pagerAdapter = DownloadPagerAdapter(this, supportFragmentManager)
        views.viewPager.adapter = pagerAdapter
        // With three pages, a limit of 2 keeps every page within reach of the current one, so all
        // three stay created while the screen is open.
        views.viewPager.offscreenPageLimit = 2
        views.viewPager.addOnPageChangeListener(TabPageChangeListener(this, 0))
        views.tabLabel0.setOnClickListener(DownloadListTabClickListener(this, 2))
        views.tabLabel1.setOnClickListener(DownloadListTabClickListener(this, 3))
        views.tabLabel2.setOnClickListener(DownloadListTabClickListener(this, 4))
        views.firstAction.setOnClickListener(DownloadListTabClickListener(this, 0))
        views.secondAction.setOnClickListener(DownloadListTabClickListener(this, 1))
        // The callback is tied to this activity's lifecycle and is always enabled, so a back press
        // always goes to DownloadListCloseAction instead of finishing the activity directly.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                DownloadListCloseAction(this@DownloadListActivity, 0).invoke()
            }
        })
        // Downloads left running or waiting by an earlier run are marked as paused.
        launch {
            // withContext moves the state reset onto the IO dispatcher, which keeps the storage
            // work off the main thread.
            withContext(Dispatchers.IO) { ResetDownloadStatesLambda(this@DownloadListActivity).invoke() }
        }
    }

    /** The page fragment at [position], once the pager has created it. */
    fun getFragmentAt(position: Int): BaseListFragment? = pagerAdapter.fragments.get(position) as BaseListFragment?

    /** Shows the actions dimmed ([alpha] below 1) when the page has nothing to act on. */
    fun applyDim(alpha: Float) {
        views().firstAction.alpha = alpha
        views().secondAction.alpha = alpha
    }

    /** The second action outside selection mode: start selecting on [fragment]. */
    fun onSecondAction(fragment: BaseListFragment) {
        startEditMode(fragment)
    }

    /**
     * The flag is set before the fragment is told, so anything the fragment triggers already sees
     * selection mode. The second action then shows the fragment's current checked count.
     */
    fun startEditMode(fragment: BaseListFragment) {
        selectionMode = true
        fragment.onStartSelection()
        updateCheckAllText(getString(R.string.check_all))
        updateCheckedCount(fragment.checkedCount)
    }

    /**
     * This works on whichever page is current; getFragmentAt gives null for a page the pager has
     * not created, and the safe call then skips the fragment.
     */
    fun closeSelection() {
        selectionMode = false
        getFragmentAt(views().viewPager.currentItem)?.onSelectAll()
        views().firstAction.setText(R.string.download_clean_title)
        views().secondAction.setText(R.string.select_all)
    }

    fun updateCheckAllText(text: String) {
        views().firstAction.text = text
    }

    fun updateCheckedCount(count: Int) {
        // The label is the delete title, a space and the count in parentheses; with 2 checked
        // items it ends in " (2)".
        views().secondAction.text = getString(R.string.download_delete_title) + " (" + count + ")"
    }
}
