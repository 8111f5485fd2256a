/*
 * Shows bookmarks and bookmark folders in a list, either at top level or inside one category named
 * by the fragment arguments, with a search field, per-item menus and a multi-select delete mode.
 * Loads run through viewModel.launch on Dispatchers.IO, and the list is updated from the observed
 * bookmarksLiveData. The search field is debounced and switches between search results and the
 * current folder's contents. enterSelectionMode and exitSelectionMode toggle the same toolbar
 * views and adapter flag, so a change to one needs the matching change in the other. deleteItems
 * removes rows, and refreshItems clears the list, leaves selection mode and reloads the folder
 * shown.
 */
package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.PagesAdapterHolder
import app.browser.viewmodel.BookmarkTopLevelLoader
import app.browser.viewmodel.SearchBookmarksLambda
import app.browser.viewmodel.FolderBookmarksLoader
import app.util.FragmentUtils
import app.util.UrlUtils
import app.binding.ContentAdapter
import app.dialog.BookmarkDialog
import app.dialog.DismissCallback
import app.dao.BookMarkCategoryCallable
import androidx.room.util.performSuspending
import com.hjq.toast.Toaster
import com.telrilix.securebrowser.model.BookMarkCategoryEntity
import kotlinx.coroutines.withContext
import com.jeremyliao.liveeventbus.LiveEventBus
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.BookMarkEntity
import app.bitmap.DeployUtil
import databinding.FragmentBookmarkBinding
import app.misc.DialogContentBinder
import dialog.RemoveEditReloadLambda
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import listener.SearchFocusListener
import app.selection.SelectionCallbacks
import app.backpress.BackPressHandler
import util.copyUrlToClipboard
import util.hide
import util.restore
import util.show
import util.textChangesFlow

/**
 * Most behaviour hangs on hasCategory(): it picks the toolbar layout, the initial load, the search
 * scope and the reload after deletes.
 */
class BookmarkFragment : HiltComponentFragment(), BackPressHandler, SelectionCallbacks, ItemListPage {
    lateinit var binding: FragmentBookmarkBinding
    /**
     * Set elsewhere; read once in onBackPressed and reset there, so each setting triggers at most
     * one refresh of the page returned to.
     */
    var shouldRefreshOnBack = false
    var categoryName: String? = null
    /**
     * Uses the default synchronized lazy mode, unlike the two fields below.
     */
    val lazyItemsHolder = lazy(PracticeApplyDialogAction(this, 0))
    /**
     * LazyThreadSafetyMode.NONE has no locking, so this value and the next must only be first read
     * from one thread, in practice the main thread that runs the view callbacks.
     */
    val selectionControllerLazy = lazy(
        LazyThreadSafetyMode.NONE, PracticeApplyDialogAction(this, 1))
    val adapterHolderLazy = lazy(
        mode = LazyThreadSafetyMode.NONE,
        initializer = PracticeApplyDialogAction(this, 2))

    /**
     * Hides import, search, add-folder and edit actions and swaps the title bar to its delete
     * look. The delete button and search field are restored but kept disabled at 0.6 alpha until
     * something is checked.
     */
    fun enterSelectionMode() {
        listOf(
            binding.llImport,
            binding.llSearchAction,
            binding.llAddFolder,
            binding.llEdit)
            .forEach { it.hide() }
        binding.titleBar.setTitle(
                getString(R.string.delete_selected))
        binding.titleBar.tag =
                getString(
                    R.string.private_mode)
        binding.titleBar.setFarRightMenuImageResource(
            R.drawable.ic_gray_close)
        binding.titleBar.setBackImageResource(
            R.drawable.ic_backspace_gray)
        binding.llDelete.restore()
        listOf(binding.llDelete, binding.etSearch).forEach {
            it.isEnabled = false
            it.alpha = 0.6f
        }
        // The flag is set before refresh() so the rows are redrawn with selection state.
        contentAdapter.isSelectMode = true
        contentAdapter.refresh()
    }

    /**
     * Casts on each access; a lazy value of any other type throws ClassCastException here.
     */
    val contentAdapter: ContentAdapter
        get() = selectionControllerLazy.value as ContentAdapter

    private val adapterHolder get() = adapterHolderLazy.value as PagesAdapterHolder

    /**
     * Writes each bookmark with the given category and the current time, one insert per item on
     * the caller's thread. An empty list does nothing; a null categoryId stores the bookmarks with
     * no category.
     */
    fun saveBookmarks(
        bookmarks: List<BookMarkEntity>, categoryId: Long?) {
        bookmarks.forEach { bookmark ->
            bookmark.categoryId = categoryId
            bookmark.date = System.currentTimeMillis()
            viewModel.bookmarkDao.insertBookmark(bookmark)
        }
    }

    /**
     * True only when both a non-empty name and a positive id exist. For example, arguments with a
     * name but no "param_category_id" give categoryId 0 in initView, so this returns false and the
     * top level is shown.
     */
    fun hasCategory(): Boolean {
        val categoryName = categoryName
        return !categoryName.isNullOrEmpty() && categoryId?.let { 
            it > 0 } == true
    }

    /**
     * Does nothing when categoryId is null, which happens when the fragment has no arguments.
     */
    fun loadCategoryContents() {
        categoryId?.let { 
            val n = FolderBookmarksLoader(viewModel, it)
            viewModel.launch(Dispatchers.IO, block = n)
        }

    }

    fun loadAllBookmarks() {
        viewModel.launch(
            Dispatchers.IO, block = BookmarkTopLevelLoader(viewModel))
    }

    /**
     * Reads the checked set from selectionController on every call, so it must run after each
     * check change to stay current.
     */
    fun updateSelectedCount() {
        binding.tvSelectedCount.text = getString(
            R.string.selected_item_count,
            selectionController.getAllChecked().size)
    }

    /**
     * With one or more checked items the delete button is shown and the title shows the count,
     * e.g. 3 checked gives the delete_count text with 3. With none, the button is dimmed and
     * disabled and the generic title returns.
     */
    fun updateDeleteButton() {
        if (selectionController.getAllChecked().size > 0) {
            binding.llDelete.show()
            binding.titleBar.setTitle(
                    getString(R.string.delete_count,
                        selectionController.getAllChecked().size))
        } else
            binding.llDelete.apply {
                isEnabled = false
                alpha = 0.6f
            }.also {
                binding.titleBar.setTitle(getString(
                    R.string.delete_selected))
            }
    }

    /**
     * A null bookmark is passed through to DialogBindListener unchanged; the dialog can be
     * cancelled by touch or back.
     */
    fun showBookmarkEditor(
        bookmark: BookMarkEntity?) {
        val dialog = BookmarkDialog.show(
            DialogBindListener(bookmark, this))
        dialog.setCancelable(true)
        dialog.setDialogLifecycleCallback(DismissCallback(4))
    }

    /**
     * Always returns true, so the host never handles back itself. In selection mode back only
     * leaves that mode, with an adapter refresh.
     */
    override fun onBackPressed(): Boolean {
        return if (contentAdapter.isSelectMode) {
            exitSelectionMode(true)
            true
        } else {
            val categoryName = arguments?.getString(
                "param_category_name")
            // A top-level list has no category name argument, so back closes the host activity.
            if (categoryName.isNullOrBlank()) {
                FragmentUtils.hostActivity(this)?.finish()
            } else {
                // Leave the category page and show the page that was shown before it again
                val transaction = parentFragmentManager.beginTransaction()
                val fragment = parentFragmentManager.findFragmentById(R.id.fragmentContain)
                // Only a visible BookmarkFragment in fragmentContain is removed. The host's
                // previously shown fragment is shown in the same transaction.
                if (fragment is BookmarkFragment && fragment.isVisible) {
                    transaction.remove(fragment)
                }
                val host = FragmentUtils.hostActivity(this)
                if (host != null) {
                    val shownFragment = host.currentShowedFragment
                    // The page shown again gets a fresh arguments Bundle that holds only the
                    // refresh key, replacing its earlier arguments. onResume is called directly so
                    // it sees the key at once; BookmarkFragment.onResume removes the key and
                    // reloads.
                    if (shouldRefreshOnBack) {
                        shownFragment.arguments = Bundle().apply { putBoolean("param_refresh_data_when_back", true) }
                        shouldRefreshOnBack = false
                        shownFragment.onResume()
                    }
                    transaction.show(shownFragment)
                }
                // The remove and show are committed together, so the category page and the
                // previous page switch in one step.
                transaction.commit()
            }
            true
        }
    }

    override fun showCancelButton() = binding.tvCancel.restore()

    override fun onMenuItemClick(data: Any?, title: String) {
        // Non-bookmark data is ignored; the title is matched against localized strings, and a
        // title that matches none does nothing.
        val bookmark = data as? BookMarkEntity ?: return
        when (title) {
            getString(R.string.copy) -> {
                requireContext().copyUrlToClipboard(bookmark.url)
            }
            getString(R.string.edit_bookmark) -> {
                showBookmarkEditor(bookmark)
            }
            getString(R.string.open_with_Gex_Private_Edition) -> {
                val url = bookmark.url
                // An invalid URL makes this branch do nothing. A valid one is left in
                // BrowserActivity's static fields for loading, and the host activity is finished.
                if (UrlUtils.isValidUrl(url)) {
                    BrowserActivity.pendingUrlLoadStatic = true
                    BrowserActivity.pendingUrl2Static = url
                    // Only when itemType equals eventKey.value is "finish_activity" posted on the
                    // LiveEventBus channel named by that key.
                    if (itemType == eventKey.value) {
                        LiveEventBus.get(eventKey.value, String::class.java).post("finish_activity")
                    }
                    FragmentUtils.hostActivity(this)?.finish()
                }
            }
            getString(R.string.save_to_category) -> {
                // A bookmark with no category starts the dialog with an empty string.
                val initialValue = bookmark.categoryName ?: ""
                val callback = CoroutineActionLambda(0, bookmark, this)
                val dialog = BookmarkDialog.show(
                    DialogContentBinder(
                        title,
                        initialValue,
                        this,
                        callback))
                dialog.setCancelable(true)
                dialog.setDialogLifecycleCallback(DismissCallback(7))
            }
            getString(R.string.delete_bookmark) -> {
                DeployUtil.showConfirmDialog(requireContext(), title, getString(R.string.they, bookmark.categoryName, getString(R.string.clock)), getString(R.string.cancels), RemoveEditReloadLambda(4, bookmark, this))

            }
            getString(R.string.show_batch_delete) -> enterSelectionMode()
            getString(R.string.rename_bookmark) -> {
                showItemDialog(
                    title,
                    bookmark.title,
                    bookmark.url,
                    ImportListDialogCallback(this, 1))
            }
        }


    }

    override fun hideCancelButton() = binding.tvCancel.hide()

    /**
     * Undoes enterSelectionMode and unchecks everything. Both branches clear the select flag, but
     * only true also refreshes the adapter so rows redraw without checkboxes.
     */
    fun exitSelectionMode(shouldDelete: Boolean) {
        listOf(binding.llImport, binding.llSearchAction, binding.llAddFolder, binding.llEdit).forEach {
            it.restore()
        }
        binding.titleBar.setBackImageResource(
            R.mipmap.arrow_down)
        binding.titleBar.setTitle(getString(R.string.bookmark))
        binding.titleBar.tag = getString(
            R.string.bookmarks_description)
        binding.titleBar.setFarRightMenuImageResource(null)
        // Unchecking comes before updateSelectedCount so the count shown drops to zero.
        selectionController.uncheckAll(contentAdapter)
        updateSelectedCount()
        listOf(binding.llDelete, binding.etSearch).forEach {
            it.show()
        }
        binding.llDelete.hide()
        if (!shouldDelete) {
            contentAdapter.isSelectMode = false
        } else {
            contentAdapter.isSelectMode = false
            contentAdapter.refresh()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_bookmark

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Throws if the base class returns no view; the binding is bound to the layout from
        // getLayoutId.
        val rootView = super.onCreateView(inflater, container, savedInstanceState)!!
        binding = FragmentBookmarkBinding.bind(rootView)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The key is removed before loading so a later resume does not reload again; this always
        // loads the top level, even inside a category.
        if (arguments?.getBoolean("param_refresh_data_when_back") == true) {
            arguments?.remove("param_refresh_data_when_back")
            loadAllBookmarks()
        }
    }


    override fun initView(data: Bundle?) {
        super.initView(data)
        var viewTitle: String = getString(R.string.bookmark)
        categoryName = arguments?.getString("param_category_name")
        // Bundle.getLong returns 0 for a missing key, which hasCategory treats as no category.
        categoryId = arguments?.getLong("param_category_id")
        val mHideSearchView = arguments?.getBoolean(
            "param_hide_search_view")
        binding.searchView.visibility = if (mHideSearchView == true) View.GONE else View.VISIBLE
        // The search action follows the search view's visibility, so hiding one hides both.
        binding.llSearchAction.visibility = binding.searchView.visibility
        // Inside a category, import and add-folder are hidden, the title becomes the category name
        // and the search hint names it.
        if (hasCategory()) {
            binding.llImport.hide()
            binding.llAddFolder.hide()
            viewTitle = categoryName.toString()
            binding.etSearch.hint = getString(R.string.search_selected, viewTitle)
            loadCategoryContents()
        } else {
            binding.llImport.restore()
            binding.llAddFolder.restore()
            loadAllBookmarks()
        }
        binding.titleBar.setTitle(viewTitle)

        // Observed with the fragment itself as lifecycle owner.
        viewModel.bookmarksLiveData.observe(this, Observer(ListUpdateHandler(this, 0)))
    }

    override fun initData(data: Bundle?) {
        binding.titleBar.setBackButtonClickListener { PracticeApplyDialogAction(this, 4).invoke() }
        binding.titleBar.setFarRightMenuClick { PracticeApplyDialogAction(this, 5).invoke() }
        selectionController.registerListener(BookMarkEntity::class.java, BookmarkSelectionListener(this, 0))
        binding.llSearchAction.setOnClickListener(ToolbarClickListener(this, 3))
        binding.llAddFolder.setOnClickListener(ToolbarClickListener(this, 4))
        binding.llImport.setOnClickListener(ToolbarClickListener(this, 5))
        binding.llEdit.setOnClickListener(ToolbarClickListener(this, 6))
        binding.llDelete.setOnClickListener(ToolbarClickListener(this, 0))
        binding.etSearch.onFocusChangeListener = SearchFocusListener(this, 3)
        binding.tvCancel.setOnClickListener(ToolbarClickListener(this, 1))
        // The adapter is set up before the RecyclerView receives the holder's adapter.
        contentAdapter.setup()
        binding.recyclerView.adapter = adapterHolder.adapter
        selectionController.registerFilter(BookMarkEntity::class.java, BookmarkItemRule(0))
        contentAdapter.itemListener = BookmarkItemListener(this)
        contentAdapter.selectListener = BookmarkItemListener(this)
        val recyclerView = binding.recyclerView
        recyclerView.setLayoutManager(LinearLayoutManager(requireContext()))
        // Every keystroke first passes through ClearButtonVisibilityLambda before the debounce.
        // After 500 ms without typing, a repeated query is dropped by distinctUntilChanged. Typing
        // "ab" quickly therefore gives one search, for "ab".
        binding.etSearch.textChangesFlow()
            .onEach(ClearButtonVisibilityLambda(this)::invoke)
            .debounce(500).distinctUntilChanged().flatMapLatest {
            val text = it
            flowOf(text.toString())
        }.onEach { query ->
                if (query.isNotEmpty()) {
                    viewModel.launch(Dispatchers.IO,
                        block = SearchBookmarksLambda(
                            hasCategory(),
                            viewModel,
                            query))
                } else if (hasCategory()) {
                    loadCategoryContents()
                } else {
                    loadAllBookmarks()
                }
            }.launchIn(this)
        binding.actionButton.setOnClickListener(ToolbarClickListener(this, 2))
    }

    /** The list adapter of the bookmarks shown. */
    fun getAdapterHelper(): ContentAdapter = contentAdapter

    /** Deletes confirmed entries: a folder category with its row, a bookmark by its URL. */
    override suspend fun deleteItems(items: List<*>) {
        // Items that are neither categories nor bookmarks are skipped. Bookmarks are deleted one
        // at a time, each as a one-element list.
        for (item in items) {
            when (item) {
                is BookMarkCategoryEntity -> performSuspending(
                    viewModel.categoryDao.database, false, true,
                    BookMarkCategoryCallable(viewModel.categoryDao, item, 0),
                )
                is BookMarkEntity -> deleteBookmarkEntries(viewModel, listOf(item))
            }
        }
    }

    /** After a delete: the list is emptied, selection mode left and the current folder reloaded. */
    override fun refreshItems() {
        // Items are cleared first, then selection mode is left with false, so the adapter is not
        // refreshed until the reload below.
        contentAdapter.items.clear()
        exitSelectionMode(false)
        if (hasCategory()) {
            loadCategoryContents()
        } else {
            loadAllBookmarks()
        }
    }
}
