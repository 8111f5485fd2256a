/*
 * Shows the download list for one listType and drives selection and deletion on it. onLazyLoad
 * subscribes to download events and to the view model's primary list. onFirstShow wires the
 * adapter, its callbacks and the selector. onMenuItemClick turns a row menu's chosen text into an
 * action. Bulk actions collect DownloadFileInfo items, ask for confirmation, then pass them to
 * executeFileDeletion, where deleteFile chooses between removing only the record or the record and
 * the file.
 */
package app.download

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.adapter.PagesAdapterHolder
import app.binding.DownloadListAdapter
import app.bitmap.DeployUtil
import app.browser.viewmodel.SecondaryListLoader
import app.dao.QueryCallback
import app.dialog.BookmarkDialog
import app.misc.DownloadEvents
import app.settings.FileDetailsOptions
import app.settings.IconBinder
import app.settings.ListItemClickListener
import app.settings.ScopedValue
import app.util.FragmentUtils
import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.download.DownloadFileInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.copyUrlToClipboard

/**
 * 下载列表fragment.
 * 选择和删除等
 */
class DownloadListFragment: HiltPageFragmentBase() {

    /**
     * Read in onLazyLoad, so it must be set before that runs: only 0 observes progress updates,
     * and only 2 also loads the secondary list.
     */
    @JvmField
    var listType: Int = 0
    var isEditing: Boolean = false

    /**
     * Built on first use with the selector; NONE skips locking, so this must only be touched from
     * the main thread.
     */
    val downloadAdapter by lazy(LazyThreadSafetyMode.NONE) {
        DownloadListAdapter(selector)
    }

    private val headerAdapter by lazy(LazyThreadSafetyMode.NONE) { PagesAdapterHolder(downloadAdapter) }
    /**
     * A Lazy object, not a delegate, so callers reach the dialog through progressDialog.value.
     */
    val progressDialog = lazy{ DeployUtil.createDialog(requireContext(),getString(R.string.deleting)) }

    @JvmField
    var dimAmount = 0.5f

    override fun onLazyLoad(savedInstanceState: Bundle?) {
        lifecycleScope.launch { observePages(DownloadEvents.taskFinished, this@DownloadListFragment) }
        if(listType == 0){
            lifecycleScope.launch { observeProgress(DownloadEvents.updates, this@DownloadListFragment) }
        }
        lifecycleScope.launch { observeStatus(DownloadEvents.fileUpdated, this@DownloadListFragment) }

        // Requests data for this listType; each list that primaryList then emits is handed to
        // QueryCallback.
        getDownloadViewModel().refresh(listType)

        getDownloadViewModel().primaryList.observe(this, Observer {
            QueryCallback(this@DownloadListFragment, 6).invoke(it)
        })
        if (2 == listType) {
            val viewModel = getDownloadViewModel()
            viewModel.launch(Dispatchers.IO) {
                SecondaryListLoader(viewModel).load(this)
            }
        }
    }

    override fun onMenuItemClick(item: Any?, itemText: String) {
        // Actions are matched by the displayed text against string resources, so the first equal
        // branch wins and any other text does nothing.
        if(item !is DownloadFileInfo) return
        if(itemText == getString(R.string.open)){
            CoroutineScope(Dispatchers.Main).launch { openFile(item,this@DownloadListFragment) }
        }else if(itemText == getString(R.string.file_details)){
            BookmarkDialog.show(FileDetailsOptions(item,this)).autoDismiss = true
        }else if(itemText == getString(R.string.share)){
            CoroutineScope(Dispatchers.Main).launch { shareDownloadFile(item,this@DownloadListFragment) }
        }else if(itemText == getString(R.string.delete_history)){
            // The history entry uses deleteFile = false, so the record is removed and the file is
            // kept.
            DeployUtil.showConfirmDialog(requireContext(),itemText,getString(R.string.delete_record_hint,item.name),null,{
                lifecycleScope.launch {
                    deleteDownloadFile(item,this@DownloadListFragment,deleteFile = false)
                }
            })
        }else if(itemText == getString(R.string.copy_link)){
            val context = requireContext()
            var url = item.url
            // Drops the query string before copying, e.g. a/b.apk?t=1 becomes a/b.apk; a url
            // without ? is copied unchanged.
            val start = url.indexOf("?")
            if(start != -1){
                url = url.substring(0, start)
            }
            context.copyUrlToClipboard(url)
        }else if(itemText == getString(R.string.delete_title)){
            BookmarkDialog.show(ConfirmDialogOptions(false,getString(R.string.download_delete_message),getString(R.string.download_delete_title)
            , { _: Boolean ->
                // Runs only when the dialog is confirmed; the dialog has closed itself.
                lifecycleScope.launch {
                    // Unlike the history entry, this path passes deleteFile = true, so the file
                    // goes with the record.
                    deleteDownloadFile(item,this@DownloadListFragment,deleteFile = true)
                }
            })).autoDismiss = true
        }else if (itemText == getString(R.string.select_all)) {
            //编辑选择模式
            FragmentUtils.getDownloadActivity(this)?.startEditMode(this)
        }
    }

    override fun onFirstShow(savedInstanceState: Bundle?) {
        super.onFirstShow(savedInstanceState)
        downloadAdapter.reload()
        // The RecyclerView gets the header wrapper's adapter rather than downloadAdapter itself;
        // binding is asserted non-null, so this must run after the view exists.
        binding!!.recyclerView.adapter = headerAdapter.adapter
        downloadAdapter.selectionListener = {selector, value ,selected ->
            this.onSelectionChanged(value, selected)
        }
        downloadAdapter.actionListener = { item, title ->
            this.onMenuItemClick(item, title)
        }
        downloadAdapter.setClickListener(R.id.item_title, ListItemClickListener(this, 1))
        downloadAdapter.onItemClickCallback = DownloadRowMenu(this)
        selector.registerFilter(DownloadFileInfo::class.java,IconBinder(2))
        selector.registerListener(DownloadFileInfo::class.java, ScopedValue(this, 2))
    }

    fun getUndatedItems(): ArrayList<Any> {
        val sub = ArrayList<Any>()
        // Each adapter item is cast to DownloadFileInfo, so any other item type would throw; an
        // item counts as undated when dateTitle is empty.
        for(item in downloadAdapter.items){
            val f = item as DownloadFileInfo
            if(f.dateTitle.isEmpty()){
                sub.add(f)
            }
        }
        return sub
    }

    override fun onSelectAll() {
        // Leaves selection mode and then clears every check; selectionMode is set before the
        // redraw so the rows redraw in the non-selecting state.
        downloadAdapter.apply {
            selectionMode = false
            notifyDataSetChanged()
        }
        selector.uncheckAll(downloadAdapter)
    }

    override fun onClearUntitled() {
        // The undated items are gathered before the dialog opens, so the confirm action deletes
        // that snapshot, removing records only.
        val sub = getUndatedItems()
        BookmarkDialog.show(ConfirmDialogOptions(listType == 0,getString(R.string.download_clean_message),getString(R.string.download_clean_title)
            , { _: Boolean ->
                executeFileDeletion(sub, deleteFile = false)
            })).autoDismiss = true
    }

    override fun onDeleteChecked() {
        val copy = checkedCount
        // A zero or negative checked count stops here with a toast and no dialog.
        if(copy<=0){
            Toaster.show(getString(R.string.checked_empty))
            return
        }
        // toList copies the checked items, so later check changes do not alter what the confirmed
        // delete removes.
        val sub = selector.getChecked(DownloadFileInfo::class.java).toList()
        BookmarkDialog.show(ConfirmDialogOptions(listType == 0,getString(R.string.download_delete_message),getString(R.string.download_delete_title)
            , { _: Boolean ->
                executeFileDeletion(sub, deleteFile = true)
            })).autoDismiss = true
    }

    override fun onStartSelection() {
        downloadAdapter.apply {
            selectionMode = true
            notifyDataSetChanged()
        }
    }

    override fun toggleCheckAll() {
        // Only undated items take part. If all are checked, everything is unchecked and the label
        // becomes check_all. Otherwise all undated items are checked and the label becomes
        // uncheck_all, naming the next action.
        val message = if(selector.isAllChecked(getUndatedItems())){
            selector.uncheckAll(downloadAdapter)
            getString(R.string.check_all)
        }else{
            selector.checkAll(getUndatedItems(), downloadAdapter)
            getString(R.string.uncheck_all)
        }
        FragmentUtils.getDownloadActivity(this)?.updateCheckAllText(message)
        FragmentUtils.getDownloadActivity(this)?.updateCheckedCount(checkedCount)
    }
}
