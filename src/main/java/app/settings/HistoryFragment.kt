/*
 * Shows visit history in a RecyclerView with search, a per-row menu, and a multi-select mode that
 * uses the inherited selection controller. initView requests recent entries and observes
 * historyLiveData, and the search box switches between keyword searches and the recent list after
 * a debounce. toggleSelection enters select mode on its first call and afterwards flips between
 * all and none of the visible rows. resetEmptyState leaves select mode and restores the toolbar.
 * Row menu actions open the URL in BrowserActivity, edit a bookmark, share, copy, delete through
 * ConfirmDialog, or start selection.
 */
package app.settings

import action.DeleteConfirmListener
import app.binding.HistoryListAdapter
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.VisitHistoryEntity
import app.util.FragmentUtils
import app.util.RecyclerViewUtils
import app.util.UrlUtils
import databinding.ActivityHistoryBinding
import app.dialog.BookmarkDialog
import dialog.ConfirmDialog
import app.dialog.DismissCallback
import app.bitmap.DeployUtil
import java.util.Date
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest
import listener.SearchFocusListener
import app.misc.DialogContentBinder
import app.selection.SelectionCallbacks
import util.ClipboardUtils
import util.ViewUtils
import util.onTextChange
import app.browser.viewmodel.KeywordSearchRequest
import app.browser.viewmodel.RecentRequest
import app.adapter.PagesAdapterHolder

class HistoryFragment : HiltLegacyComponentFragment(), SelectionCallbacks {
    lateinit var binding: ActivityHistoryBinding
    /**
     * LazyThreadSafetyMode.NONE does no locking, so this must only be reached from one thread.
     */
    val viewState: HistoryListAdapter by lazy(LazyThreadSafetyMode.NONE) {
        HistoryListAdapter()
    }

    /**
     * Wraps viewState; its adapter is the one attached to the RecyclerView in initData.
     */
    val adapterHolder by lazy(LazyThreadSafetyMode.NONE) {
        PagesAdapterHolder(viewState)
    }

    val loadingDialog by lazy {
        DeployUtil.createDialog(requireContext(), getString(R.string.dialog_title_error))
    }

    val emptyView by lazy {
        View(requireContext())
    }

    /** The label of the row menu's delete entry (ad rows go without it). */
    val searchLazy: Lazy<String> = lazy { getString(R.string.remove_button_text) }

    /**
     * The first call, outside select mode, turns select mode on, redraws every row and switches
     * the toolbar text and action button to cancel and home. Later calls toggle all-or-none over
     * filterVisibleHistory. For example, with 3 visible rows all checked, they are unchecked and
     * the tint returns to accentColor; with 2 of 3 checked, all 3 become checked and the tint
     * switches to primaryColor.
     */
    fun toggleSelection() {
        if (viewState.selectMode) {
            if (selectionController.isAllChecked(filterVisibleHistory())) {
                applyTint()
                selectionController.uncheckAll(viewState)
            } else {
                binding.ivAction.imageTintList = ColorStateList.valueOf(primaryColor)
                binding.tvAction.setTextColor(primaryColor)
                selectionController.checkAll(filterVisibleHistory(), viewState)
            }
            updateCount()
            return
        }
        val adapter = viewState
        adapter.selectMode = true
        adapter.notifyAllChanged()
        binding.toolbar.setTextFunText(getString(R.string.cancel))
        updateCount()
        binding.tvAction.text = getString(R.string.text_home)
        binding.ivAction.setImageResource(R.drawable.ic_menu_home)
    }

    /**
     * Only plain history rows count: entries with a non-empty dateTitle and ad entries are
     * dropped, so select-all never checks them.
     */
    fun filterVisibleHistory(): ArrayList<VisitHistoryEntity> {
        return ArrayList(
            viewState.items.filterIsInstance<VisitHistoryEntity>().filter { it.dateTitle.isEmpty() && !it.isHistoryAd }
        )
    }

    fun loadHistory() {
        // The recent-history request carries the current time in epoch milliseconds.
        val request = RecentRequest(Date().time)
        viewModel.search(request)
    }

    fun updateCount() {
        binding.tvTitle.text = getString(R.string.selected_count, selectionController.getAllChecked().size)
    }

    /**
     * The items list goes to DeleteConfirmListener, which runs on confirm; the dialog is shown on
     * the parent fragment manager.
     */
    fun showDeleteDialog(message: String?, items: List<VisitHistoryEntity>) {
        ConfirmDialog.newInstance(
            getString(R.string.delete_favorite),
            message,
            getString(R.string.dialog_delete),
            getString(R.string.cancel)
        ).apply { onConfirm =
            DeleteConfirmListener(7, this@HistoryFragment, items) }.show(parentFragmentManager, "deleteHistoryDialog")
    }

    override fun onSearchExpand() {
        ViewUtils.show(binding.tvCancel)
    }

    override fun onMenuItemClick(
        any: Any?,
        itemText: String
    ) {
        if (any !is VisitHistoryEntity) {
            return
        }
        // Menu labels are matched against localized strings, so entries must come from these same
        // resources; an unmatched label does nothing.
        when (itemText) {
            getString(R.string.open_url) -> {
                val url = any.url
                if (UrlUtils.isValid(url)) {
                    // The URL is handed over through BrowserActivity's static fields before this
                    // activity finishes. When itemType equals this class's simple name, a
                    // finish_activity message is first posted on the event bus channel of that
                    // name.
                    BrowserActivity.pendingUrlLoadStatic = true
                    BrowserActivity.pendingUrl2Static = url
                    if (itemType == eventKey.value) {
                        LiveEventBus.get(eventKey.value,
                            String::class.java).post("finish_activity")
                    }
                    FragmentUtils.getActivity(this@HistoryFragment)?.finish()
                }
            }

            getString(R.string.bookmark_text_editor) ->
                BookmarkDialog.build(
                    DialogContentBinder(
                        this,
                        any.title, any.url, any.faviconUrl
                    )
                ).run {
                    this.setCancelable(true)
                    this.setDialogLifecycleCallback(DismissCallback(9)).show()
                }

            getString(R.string.share_link) ->
                showItemDialog(itemText, any.title, any.url,
                    HistoryItemCallback(this, 0))

            getString(R.string.copy_url) -> {
                val context = requireContext()
                ClipboardUtils.copyText(context, any.url)
            }

            getString(R.string.remove_button_text) -> {
                // A single-row delete reuses the list-based dialog with a one-element list.
                val items: ArrayList<VisitHistoryEntity> =
                    arrayListOf(any)
                val message = getString(R.string.dialog_delete_history)
                showDeleteDialog(message, items)
            }

            getString(R.string.checkbox_text) ->
                toggleSelection()
        }
    }

    override fun onSearchCollapse() {
        ViewUtils.hide(binding.tvCancel)
    }

    override fun getLayoutId(): Int = R.layout.activity_history

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Binds the inflated view to the generated layout binding
        binding = ActivityHistoryBinding.bind(view)
        return binding.root
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // The first load is requested before observing; results reach HistoryItemCallback through
        // an observer bound to this fragment's lifecycle.
        loadHistory()
        viewModel.historyLiveData.observe(this, Observer(HistoryItemCallback(this, 1)))
    }

    @OptIn(FlowPreview::class, ExperimentalCoroutinesApi::class)
    override fun initData(savedInstanceState: Bundle?) {
        binding.etSearch.onFocusChangeListener = SearchFocusListener(this, 4)
        binding.tvCancel.setOnClickListener(HistoryClickListener(this, 1))
        RecyclerViewUtils.configure(binding.recyclerView, intArrayOf(11))
        viewState.initialize()
        binding.recyclerView.adapter = adapterHolder.adapter
        viewState.clickListener = HistoryItemListener(this)
        viewState.longClickListener = HistoryItemListener(this)
        // Ties VisitHistoryEntity rows to the shared selection controller before any toggle can
        // call checkAll on them.
        selectionController.registerFilter(VisitHistoryEntity::class.java, IconBinder(0))
        selectionController.registerListener(VisitHistoryEntity::class.java,
            ScopedValue(this, 1))
        binding.layoutEnd.setOnClickListener(HistoryClickListener(this, 2))
        // Toolbar back leaves select mode, and the toolbar's text action toggles selection.
        binding.toolbar.setBackButtonClickListener(::resetEmptyState)
        binding.toolbar.setTextFunClick(::toggleSelection)
        binding.layoutStart.setOnClickListener(HistoryClickListener(this, 3))
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // The text flow is collected with this fragment as the CoroutineScope. After 500 ms
        // without typing, repeated text is skipped. A non-empty query runs a keyword search and an
        // empty one reloads recent history. The length test is untrimmed, so a lone space still
        // searches.
        binding.etSearch.onTextChange()
            .onEach { text ->
                ViewUtils.run {
                    // The clear button reacts to every keystroke, before the debounce, and uses
                    // trimmed length, so "  " hides it.
                    when (text.trim().length) {
                        0 -> hide(binding.clear)
                        else -> show(binding.clear)
                    }
                }
            }
            .debounce(500)
            .distinctUntilChanged()
            .transformLatest { emit(it) }
            .onEach { text ->
                when (text.length > 0) {
                    true -> viewModel.search(KeywordSearchRequest(text))
                    else -> loadHistory()
                }
            }
            .launchIn(this)
        binding.clear.setOnClickListener(HistoryClickListener(this, 0))
    }

    /**
     * Whether anything was checked is read before uncheckAll runs. All rows are redrawn here only
     * when nothing was checked; uncheckAll then clears the rest through viewState.
     */
    fun resetEmptyState() {
        val adapter = viewState
        val emptyState = selectionController.getAllChecked().isEmpty()
        adapter.selectMode = false
        if (emptyState) {
            adapter.notifyAllChanged()
        }
        binding.toolbar.setTextFunText(null as String?)
        binding.tvTitle.text = getString(R.string.favorite_history)
        binding.tvAction.text = getString(R.string.context_menu_share)
        binding.ivAction.setImageResource(R.drawable.ic_menu_share)
        selectionController.uncheckAll(viewState)
        applyTint()
    }

    /**
     * accentColor marks the not-all-selected state; toggleSelection switches the action to
     * primaryColor when it checks everything.
     */
    fun applyTint() {
        binding.ivAction.imageTintList = ColorStateList.valueOf(accentColor)
        binding.tvAction.setTextColor(accentColor)
    }
}
