/*
 * Shows the offline-pages tab. OfflineListAdapter holds the items and is wrapped by
 * PagesAdapterHolder for the RecyclerView. onLazyLoad starts the load and observes secondaryList,
 * and onFirstShow attaches the adapter and wires the click, selection and selector hooks. Menu
 * actions open, share, select or delete one page. Bulk deletes go through a confirmation dialog
 * carrying an ItemSelectionHandler. Check-all and clear act only on untitled pages, which are
 * pages whose dateTitle is empty.
 */
package app.download

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.adapter.PagesAdapterHolder
import app.base.FallbackAction
import app.bitmap.DeployUtil
import app.binding.OfflineListAdapter
import app.browser.viewmodel.SecondaryListLoader
import app.dao.QueryCallback
import app.dialog.BookmarkDialog
import app.settings.FunctionObserver
import app.settings.IconBinder
import app.settings.ScopedValue
import app.update.ActionCallback
import app.util.FragmentUtils
import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.OfflinePage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.LazyThreadSafetyMode.NONE

class DownloadListFragment2 : ItemMenuListFragment() {
    /**
     * One instance is shared by the adapter holder and getModel, so the items shown and the items
     * queried are the same.
     */
    private val listModel: OfflineListAdapter by lazy(NONE) { OfflineListAdapter() }
    private val adapter: PagesAdapterHolder by lazy(NONE) { PagesAdapterHolder(listModel) }
    private val onClickListener: OnMenuItemClickListener by lazy {
        OnMenuItemClickListener(
            FallbackAction<Any?>(26).invoke(),
            OnItemViewClickListener(FallbackAction<Any?>(27).invoke(), true),
        )
    }
    @JvmField
    var dimAlpha: Float = 0.5f
    /** Shown in place of the list while it has no pages. */
    val tabHolder = lazy { DeployUtil.createDialog(requireContext(), getString(R.string.download_list_empty)) }

    /**
     * Example: with 3 untitled pages and 2 of them checked, isAllChecked is false, so all 3 become
     * checked and the label switches to uncheck_all. If the activity is absent, the label and
     * count updates are skipped.
     */
    override fun toggleCheckAll() {
        var string: String
        if (selector.isAllChecked(getUntitledPages())) {
            selector.uncheckAll(getModel())
            string = getString(R.string.check_all)
        } else {
            selector.checkAll(getUntitledPages(), getModel())
            string = getString(R.string.uncheck_all)
        }
        FragmentUtils.getDownloadActivity(this)?.updateCheckAllText(string)
        FragmentUtils.getDownloadActivity(this)?.updateCheckedCount(checkedCount)
    }

    /**
     * Builds a new list on each call. Items that are not OfflinePage are dropped, so a page with
     * an empty dateTitle is the only thing that counts.
     */
    fun getUntitledPages(): ArrayList<OfflinePage> =
        ArrayList(
            getModel().items.filterIsInstance<OfflinePage>().filter {
                it.dateTitle.isEmpty()
            },
        )

    fun getModel(): OfflineListAdapter = listModel

    fun openPage(
        page: OfflinePage,
        requestCode: Int,
    ) {
        // Pages flagged isTitleDate never open. Otherwise the file name and request code (1 for
        // open, 2 for a new tab) go back to the calling activity as RESULT_OK, and that activity
        // finishes.
        if (!page.isTitleDate) {
            FragmentUtils.getDownloadActivity(this)?.run {
                Intent().apply {
                    putExtra("key_extra", page.fileName)
                    putExtra("key_extra_int", requestCode)
                    setResult(Activity.RESULT_OK, this)
                    finish()
                }
            }
        }
    }

    override fun onMenuItemClick(
        item: Any?,
        menuItem: String,
    ) {
        if (item !is OfflinePage) return
        // Menu entries are matched by their displayed text, so each label must equal the resource
        // string it is compared against. Non-page items have already returned above.
        when (menuItem) {
            getString(R.string.open) -> openPage(item, 1)

            getString(R.string.offline_open_new_tab) -> openPage(item, 2)

            getString(R.string.share) ->
                CoroutineScope(Dispatchers.Main).launch {
                    shareFile(item, this@DownloadListFragment2)
                }

            getString(R.string.select_all) ->
                FragmentUtils.getDownloadActivity(this)?.apply {
                    startEditMode(this@DownloadListFragment2)
                }

            getString(R.string.delete_title) -> {
                // The dialog carries an ActionCallback bound to this single page. isActionRequired
                // is set on the dialog after it is shown.
                BookmarkDialog
                    .show(
                        ConfirmDialogOptions(
                            false,
                            getString(R.string.download_delete_message),
                            getString(R.string.download_delete_title),
                            ActionCallback(15, this, item),
                            1,
                        ),
                    ).apply {
                        isActionRequired = true
                    }
            }
        }
    }

    override fun onLazyLoad(saved: Bundle?) {
        getDownloadViewModel().apply {
            // The load runs on the IO dispatcher. Its results arrive through secondaryList, which
            // is observed with this fragment as the lifecycle owner, so updates stop when the
            // fragment's lifecycle ends.
            launch(Dispatchers.IO) {
                SecondaryListLoader(this@apply).load(this)
            }
            secondaryList.observe(this@DownloadListFragment2, FunctionObserver(QueryCallback(this@DownloadListFragment2, 7)))
        }
    }

    override fun onFirstShow(saved: Bundle?) {
        // super configures the RecyclerView first, so the adapter is attached to an already
        // configured view.
        super.onFirstShow(saved)
        getModel().setup()
        binding!!.run {
            recyclerView.adapter = adapter.adapter
        }
        getModel().selectionListener = SelectionListener(this)
        getModel().selectionListenerLong = SelectionListener(this)
        // One listener instance handles both plain clicks and long clicks.
        DownloadItemClickListener(this).let { getModel().onItemClickCallback = it; getModel().onItemLongClickCallback = it }
        // The filter and the listener are registered only for OfflinePage, so other item types are
        // not handled by them.
        selector.registerFilter(OfflinePage::class.java, IconBinder(3))
        selector.registerListener(OfflinePage::class.java, ScopedValue(this, 3))
    }

    override fun onClearUntitled() {
        // The list is captured when the dialog opens, so pages added before the user confirms are
        // not included.
        val untitledPages = getUntitledPages()
        val recomendation =
            ConfirmDialogOptions(
                false,
                getString(R.string.download_clean_message),
                getString(R.string.download_clean_title),
                ItemSelectionHandler(this, untitledPages, false, 1),
                1,
            )
        BookmarkDialog.show(recomendation).apply {
            isActionRequired = true
        }
    }

    override fun onDeleteChecked() {
        // checkedCount counts checks of every type, but only checked OfflinePage items are
        // collected. The toList copy fixes that set before the dialog shows.
        if (checkedCount > 0) {
            val pages = selector.getChecked(OfflinePage::class.java).toList()
            val activity = ItemSelectionHandler(this, pages, true, 1)
            val options =
                ConfirmDialogOptions(
                    false,
                    getString(R.string.download_delete_message),
                    getString(R.string.download_delete_title),
                    activity,
                    1,
                )
            BookmarkDialog.show(options).apply {
                isActionRequired = true
            }
        } else {
            Toaster.show(getString(R.string.checked_empty))
        }
    }

    /**
     * Leaves selection mode and clears every check; notifyDataSetChanged redraws rows without the
     * selection state.
     */
    override fun onSelectAll() {
        getModel().run {
            selectionMode = false
            notifyDataSetChanged()
        }
        selector.uncheckAll(getModel())
    }

    /**
     * Enters selection mode; notifyDataSetChanged redraws every row to show it.
     */
    override fun onStartSelection() {
        getModel().run {
            selectionMode = true
            notifyDataSetChanged()
        }
    }
}
