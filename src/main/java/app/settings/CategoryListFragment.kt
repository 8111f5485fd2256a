/*
 * Builds the rows of a settings list and shows them through a SettingsAdapter on the binding's
 * recyclerView. initView rebuilds the rows in a fixed order: a header naming the current search
 * engine, an "all" row, an optional cloud row, and a manage row. Each row's click goes to a
 * SettingsClickListener tagged with its own action number. Two lifecycle-bound collectors keep the
 * list in step: one moves selectedIndex when AppEvents emits a title, the other reacts to settings
 * changes. initView reads getBinding() and getString(), so the fragment must have its view and
 * context when it runs.
 */
package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.binding.SettingsAdapter
import app.browser.viewmodel.SuggestionViewModel
import app.misc.AppEvents
import app.misc.AppPrefs
import app.misc.NetworkStatus
import app.model.TitleItem
import app.search.suggest.SearchEngineManager
import app.util.SearchEngineFactory
import app.util.UrlUtils
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.databinding.FragmentCategoryListBinding
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import misc.MiscEvents

class CategoryListFragment : HiltInjectedBindingFragment<FragmentCategoryListBinding>() {
    val viewModel: Lazy<SuggestionViewModel> = viewModels()
    /**
     * The rows in display order. initView clears and refills this list.
     */
    val items = ArrayList<Any>()
    /**
     * The lazy strings resolve through getString on first .value, so they need an attached
     * fragment.
     */
    val addText: Lazy<String> = lazy { getString(R.string.favorites_category_add) }
    val allText: Lazy<String> = lazy { getString(R.string.favorites_category_all) }
    val defaultText: Lazy<String> = lazy { getString(R.string.favorites_category_default_name) }
    /**
     * Index into items. It starts at 0, the header row, and changes only through selectByTitle.
     */
    var selectedIndex = 0
    @JvmField
    var callbacks: SearchEngineManager? = null

    companion object {
        /**
         * Selects the first TitleItem whose title equals the given text. For titles [default, all,
         * manage] and "all", index becomes 1. With no match, indexOfFirst gives -1 and
         * selectedIndex is left unchanged.
         */
        fun selectByTitle(fragment: CategoryListFragment, title: String): Unit {
            val index = fragment.items.indexOfFirst { it is TitleItem && it.title == title }
            if (index >= 0) {
                fragment.selectedIndex = index
            }
            return
        }
    }

    /**
     * The subtitle is chosen from NetworkStatus.isOnline() when the row is built, so it stays
     * fixed until initView runs again. Clicks on this row go to action 0.
     */
    fun buildClearItem(): TitleItem {
        val title = allText.value
        val description = if (NetworkStatus.isOnline()) getString(R.string.favorites_category_subtitle_cloud) else getString(R.string.favorites_category_subtitle_local)
        return TitleItem(title, description, SettingsClickListener(this, 0), isInvokeView = false, goneTipView = false, titleDrawableEndId = null)
    }

    override fun initView(savedInstanceState: Bundle?): Unit {
        // Clearing first keeps a second initView call from adding the rows twice.
        items.clear()
        // The engine that searches use: the picked one, else the first (nothing picked yet).
        val headerText = SearchEngineFactory.create(requireContext(), callbacks ?: SearchEngineManager()).name
        val headerTitle = defaultText.value
        // The header is the only row built with isInvokeView true, and its clicks go to action 4.
        val headerItem = TitleItem(headerTitle, headerText, SettingsClickListener(this, 4), isInvokeView = true, goneTipView = false, titleDrawableEndId = null)
        items.add(headerItem)
        val clearItem = buildClearItem()
        items.add(clearItem)
        val vpnUrl = AppPrefs.vpnAccount
        // The cloud row appears only when the stored account value passes UrlUtils.isHttpUrl. So
        // the list has 3 or 4 rows, and the manage row sits at index 2 or 3.
        if (UrlUtils.isHttpUrl(vpnUrl)) {
            val category = getString(R.string.favorites_category_cloud)
            val dialogTitle = SettingsClickListener(this, 1)
            val startIcon = R.drawable.ic_bell_notification
            val vpnItem = TitleItem(category, null, dialogTitle, isInvokeView = false, goneTipView = false, titleDrawableEndId = startIcon)
            items.add(vpnItem)
        }
        val lastTitle = getString(R.string.favorites_category_manage)
        val lastAction = SettingsClickListener(this, 2)
        val lastItem = TitleItem(lastTitle, null, lastAction, isInvokeView = false, goneTipView = false, titleDrawableEndId = null)
        items.add(lastItem)
        // This is the same ArrayList object as items, not a copy.
        val itemCopy = items
        val adapter = SettingsAdapter(itemCopy)
        getBinding().recyclerView.adapter = adapter
        // Both collectors run in lifecycleScope and are cancelled when the fragment's lifecycle
        // ends.
        this.lifecycleScope.launch {
            AppEvents.eventFlow.collect { title ->
                selectByTitle(this@CategoryListFragment, title)
            }
        }
        // The settings events ("proxy_item", "adblock_item") refresh the row that was opened.
        this.lifecycleScope.launch(block = FlowCollectorLambda(MiscEvents.settingChanged as MutableSharedFlow<Any?>, this))
        return
    }

    /** The list binding, as the settings events read it. */
    fun binding(): FragmentCategoryListBinding = getBinding()

    override fun getTitle(): String {
        val title = getString(R.string.page_account)
        return title
    }

    override fun inflateContent(inflater: LayoutInflater, container: FrameLayout): FragmentCategoryListBinding {
        val binding = FragmentCategoryListBinding.inflate(inflater, container)
        return binding
    }
}
