/*
 * Base activity for the browser screen. It inflates the main layout into a checked binding and
 * fills the home page: a grid of site rows, a marquee and a shimmer placeholder while loading. It
 * also drives the proxy entry (colours, area dialog, connection), download dialogs, bookmark
 * removal, saving tabs and cleanup on destroy. onCreateContent runs the subclass's onCreate2
 * before it registers the proxy state receiver, whose holder onDestroy unregisters. refreshJob and
 * pageCheckJob are each cancelled before being relaunched, and pendingMode and pendingPosition
 * feed openLinkageActivity. Several methods cast this to BrowserActivity, so the concrete screen
 * must be one.
 */
package app.browser.home

import android.animation.ValueAnimator
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ViewSwitcher
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import androidx.webkit.WebViewFeature
import com.dinuscxj.progressbar.CircleProgressBar
import com.gyf.immersionbar.ImmersionBar
import com.hjq.toast.Toaster
import com.kongzue.dialogx.dialogs.CustomDialog
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.base.widget.ShadowCardView
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.BrowserTabItem
import com.telrilix.securebrowser.model.FragmentParams
import com.telrilix.securebrowser.model.UaBean
import com.telrilix.securebrowser.model.download.Download
import com.telrilix.securebrowser.model.download.DownloadDialogRequest
import com.telrilix.securebrowser.model.download.DownloadRequest
import com.telrilix.securebrowser.model.download.NameResolver
import com.telrilix.securebrowser.model.ipa.AppConfigBean
import com.telrilix.securebrowser.model.ipa.BrowserNavData
import com.telrilix.securebrowser.model.nav.Model
import com.telrilix.securebrowser.model.newhome.CustomMarqueeBean
import com.telrilix.securebrowser.page.LinkageRecyclerViewActivity
import com.telrilix.securebrowser.ppa.AndroidApplication
import com.telrilix.securebrowser.utils.all.NoScrollGridLayoutManager
import com.telrilix.securebrowser.widget.findinpage.FindInPageBar
import com.telrilix.securebrowser.widget.floatingview.DragFloatActionButton
import app.update.BaseDownloadActivity
import app.update.StartDownloadCallback
import app.update.TaskErrorHandler
import app.browser.viewmodel.BrowserViewModel
import app.browser.viewmodel.SiteListSyncer
import app.dao.UaDao
import app.binding.MainBinding
import app.binding.HomeBarBinding
import app.binding.BrowserBinding
import app.binding.HomepageBinding
import app.binding.SubWindowBinding
import app.binding.TopBrowserBinding
import app.search.suggest.SearchEngineManager
import app.notice.HomeNotifier
import app.state.StateLayoutHelper
import app.misc.AppPrefs
import app.misc.SubscriptionState
import app.misc.VpnStarter
import app.settings.CoroutineActionLambda
import app.misc.DelayUtil
import app.misc.DelayedAction
import app.misc.HomeFlags
import app.misc.MarqueeItemAdapter
import app.misc.ThemeColors
import app.grid.span.ModelSpanLookup
import app.grid.decor.RoundedGridDecoration
import app.grid.decor.FilteredRoundedDecoration
import app.coroutine.CoroutineTask
import app.proxy.ProxyService
import app.control.VpnController
import app.vpn.VpnResultReceiver
import app.dialog.DialogBuilder
import app.dialog.LoadingDialog
import app.dialog.BookmarkDialog
import app.download.DownloadDialog
import app.binding.MenuItemAdapter
import app.settings.DialogBindListener
import app.listener.MarqueeClickListener
import app.util.StaticLazyInitializer
import app.storage.imageCacheDir
import app.database.queries.ParamQueryMapper
import androidx.room.util.performSuspending
import com.telrilix.securebrowser.model.BookMarkEntity
import util.ContextUtils
import util.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.toptas.fancyshowcase.FancyShowCaseView
import okhttp3.OkHttpClient

/**
 * 浏览器页面基类
 */
abstract class AbstractBrowserHome : BaseDownloadActivity<MainBinding>(), VpnController {

    /**
     * The bar bindings are lateinit: updateTextColors, setSecurityIcon, vpnClick, onProxyConnected
     * and setupSiteList read them and throw UninitializedPropertyAccessException if they run
     * before assignment.
     */
    lateinit var topHomepageBinding: HomepageBinding
    lateinit var topBrowserBinding: TopBrowserBinding
    lateinit var bottomHomepageBinding: HomeBarBinding
    lateinit var bottomBrowserBinding: BrowserBinding
    lateinit var uaDao: UaDao
    lateinit var okHttpClient: OkHttpClient
    lateinit var sessionStore: SearchEngineManager

    var isFirstLoad = false

    var progressAnimator: ValueAnimator? = null

    /**
     * Set in onCreateContent around the registered proxy receiver; onDestroy unregisters it and
     * nulls the field, so unregistering happens at most once.
     */
    var cleanupHandler: ProxyManager? = null

    var pendingUrl: String? = null

    var pendingSize: Long? = null

    var pendingTitle: String? = null

    /**
     * restartRefreshJob cancels the job held here before launching the next one, so only the
     * latest periodic refresh launched through it stays alive.
     */
    var refreshJob: Job? = null

    /**
     * Same pattern for checkPageSecurity: a new page check cancels the one still running for the
     * previous URL.
     */
    var pageCheckJob: Job? = null

    var isLoading = false

    var notifier: HomeNotifier? = null

    /**
     * 状态占位符件
     */
    lateinit var stateLayoutHelper: StateLayoutHelper

    /**
     * startNetworkCheck resets this flag to false before each check starts.
     */
    var shouldReload = false

    /**
     * linkageRecyclerView 适配器 相关
     */
    var listAdapter: HomeAdapter? = null

    /**
     * Sent as the "params_mode" extra by openLinkageActivity; cleared only when that activity is
     * opened from home.
     */
    var pendingMode: BrowserNavData.Mode? = null

    var pendingPosition = 0

    @JvmField
    var showcaseView: FancyShowCaseView? = null

    val lazyValue0: Lazy<Any?> = lazy(ResourceSupplier(this, 0))

    /**
     * getHomeUrl and updateItemBackground cast this value to String, so anything else produced
     * here throws ClassCastException on first use.
     */
    val homeUrlLazy: Lazy<Any?> = lazy(ResourceSupplier(this, 2))

    val secondaryUrlLazy: Lazy<Any?> = lazy(ResourceSupplier(this, 3))

    val lazyValue4: Lazy<Any?> = lazy(ResourceSupplier(this, 4))

    /**
     * One value serves as the vpnIcon tag set by onProxyConnected, the text vpnClick shows, and
     * the key vpnClick compares the tag against.
     */
    val proxyTagLazy: Lazy<Any?> = lazy(ResourceSupplier(this, 5))

    val sharedLazy21: Lazy<Any?> = lazy(StaticLazyInitializer(21))

    val lazyValue6: Lazy<Any?> = lazy(ResourceSupplier(this, 6))

    val tintedIcons: Lazy<Any?> = lazy(ResourceSupplier(this, 7))

    /**
     * Column count for both the site grid in setupSiteList and the shimmer grid in
     * showLoadingState.
     */
    val spanCount = 4

    /**
     * setupSiteList hands this list to the marquee factory, so the marquee shows whatever the list
     * holds at that call.
     */
    val marqueeItems = ArrayList<CustomMarqueeBean>()

    val rankColors: List<Int> by lazy(ResourceSupplier(this, 8)) as Lazy<List<Int>>

    val lazyValue1: Lazy<Any?> = lazy(ResourceSupplier(this, 1))

    var extraParams: Map<String, String?> = emptyMap()

    val sharedLazy20: Lazy<Any?> = lazy(StaticLazyInitializer(20))

    /** Colour resource of the status and navigation bars while the bookmark showcase is shown. */
    val themeColorRes: Lazy<Int> = lazy { R.color.showcase_background }

    /** Folder of the nav logos saved by md5 name. */
    val logoDir: String
        get() = imageCacheDir(this)

    /** The bookmark of [url], or null when the page is not bookmarked (a database read). */
    suspend fun findBookmark(url: String): BookMarkEntity? =
        performSuspending(searchViewModel.bookmarkDao.database, true, false, ParamQueryMapper(url, 5)) as BookMarkEntity?

    /** Removes the bookmarks of [bookmark]'s page and tells the user how it went. */
    fun onDeleteBookmark(bookmark: BookMarkEntity) {
        lifecycleScope.launch {
            val removed = withContext(Dispatchers.IO) {
                performSuspending(searchViewModel.bookmarkDao.database, false, true, ParamQueryMapper(bookmark.url, 4)) as Number
            }
            Toaster.show(getString(if (removed.toInt() > 0) R.string.bookmark_removed else R.string.bookmark_remove_failed))
        }
    }

    /** Applies the screen's bar colours again: status and navigation bars and the proxy button. */
    fun refreshViews() {
        applyImmersionBar(this)
        updateTextColors()
    }

    /**
     * Looks up each required child in a fixed order, and missingId always holds the id being
     * searched, so the exception names the first absent view.
     */
    final override fun inflateBinding(inflater: LayoutInflater): MainBinding {
        // Inflated with no parent and without attaching, so the layout's own root view is returned
        // and becomes the binding root.
        val view = inflater.inflate(R.layout.activity_browser, null, false)
        var missingId = R.id.animator
        val switcher = ViewBindings.findChildViewById<ViewSwitcher>(view, missingId)
        if (switcher != null) {
            missingId = R.id.drag_float_action_button
            val button = ViewBindings.findChildViewById<DragFloatActionButton>(view, missingId)
            if (button != null) {
                missingId = R.id.find_in_page_bar
                val findInPageBar = ViewBindings.findChildViewById<FindInPageBar>(view, missingId)
                if (findInPageBar != null) {
                    missingId = R.id.main_activity_window
                    val view2 = ViewBindings.findChildViewById<ShadowCardView>(view, missingId)
                    if (view2 != null) {
                        missingId = R.id.root_container
                        val frameLayout = ViewBindings.findChildViewById<FrameLayout>(view, missingId)
                        if (frameLayout != null) {
                            missingId = R.id.sub_activity_window
                            val subView = ViewBindings.findChildViewById<View>(view, missingId)
                            if (subView != null) {
                                // The sub window must be a ConstraintLayout; any other view type
                                // throws ClassCastException here, not the missing-view exception.
                                val linearLayout = subView as ConstraintLayout
                                var subMissingId = R.id.linkage_recycler_view
                                // The three sub-window children are searched inside subView, and
                                // subMissingId tracks them separately so the right name is
                                // reported.
                                val recyclerView = ViewBindings.findChildViewById<RecyclerView>(subView, subMissingId)
                                if (recyclerView != null) {
                                    subMissingId = R.id.normal_view_stub_holder
                                    val stub = ViewBindings.findChildViewById<ViewStub>(subView, subMissingId)
                                    if (stub != null) {
                                        subMissingId = R.id.shimmer_view_stub_holder
                                        val stub2 = ViewBindings.findChildViewById<ViewStub>(subView, subMissingId)
                                        if (stub2 != null) {
                                            // The same ConstraintLayout is passed twice, as the
                                            // binding root and as its main layout.
                                            val binding1 = SubWindowBinding(linearLayout, linearLayout, recyclerView, stub, stub2)
                                            missingId = R.id.rl_phone
                                            val imageView = ViewBindings.findChildViewById<ImageView>(view, missingId)
                                            if (imageView != null) {
                                                val root = view as ConstraintLayout
                                                missingId = R.id.top_animator
                                                val switcher2 = ViewBindings.findChildViewById<ViewSwitcher>(view, missingId)
                                                if (switcher2 != null) {
                                                    missingId = R.id.web_container
                                                    // web_container is only checked for presence; it is
                                                    // not passed into MainBinding.
                                                    if (ViewBindings.findChildViewById<FrameLayout>(view, missingId) != null) {
                                                        return MainBinding(root, switcher, button, findInPageBar, view2, frameLayout, binding1, imageView, switcher2)
                                                    }
                                                }
                                            }
                                            // Reached when rl_phone, top_animator or web_container
                                            // is absent.
                                            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
                                        }
                                    }
                                }
                                // Reached when linkage_recycler_view or one of the two view stubs
                                // is absent from the sub window.
                                throw NullPointerException("Missing required view with ID: " + subView.resources.getResourceName(subMissingId))
                            }
                        }
                    }
                }
            }
        }
        // Reached when one of the first six top-level views is absent.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Both view models are created lazily on first access and are scoped to this activity.
     */
    val searchViewModel by viewModels<BrowserViewModel>()

    val searchStateViewModel by viewModels<SiteListSyncer>()

    /** The same view model under the name the home-navigation tasks use. */
    val siteListSyncer: SiteListSyncer
        get() = searchStateViewModel

    fun refreshData() {
        // Runs in lifecycleScope, so the refresh is cancelled when the activity is destroyed.
        lifecycleScope.launch(block = RefreshDataTask(this))
    }

    fun startNetworkCheck() {
        shouldReload = false
        // The start time is passed to NetworkCheckTask.
        val currentTimeMillis = System.currentTimeMillis()
        // 在主线程启动检测任务，并挂上出错与结束回调
        val task = CoroutineTask(Dispatchers.Main)
        task.launch(NetworkCheckTask(currentTimeMillis, this))
        task.errorBlock = TaskErrorHandler(2)
        task.finallyBlock = CoroutineBlockHandler(this, 2)
    }

    fun getHomeUrl(): String {
        return homeUrlLazy.value as String
    }

    /**
     * Casts this to BrowserActivity, so it throws ClassCastException on any other subclass.
     */
    fun openLinkageActivity(isFromHome: Boolean?) {
        val activity = this as BrowserActivity
        val mode = pendingMode
        val position: Int? = pendingPosition
        val intent = Intent(activity, LinkageRecyclerViewActivity::class.java)
        intent.putExtra("params_mode", mode)
        intent.putExtra("params_position", position)
        startActivity(intent)
        // When opened from home, the activity switch runs without animation, the linkage flag is
        // reset and pendingMode is cleared so a later open does not reuse it; pendingPosition is
        // kept.
        if (isFromHome == true) {
            overridePendingTransition(0, 0)
            HomeFlags.setOpenLinkage(false)
            pendingMode = null
        }
    }

    suspend fun setupSiteList(list: List<Any>?) {
        // A null or empty list makes the sites load from NavDataLoader on the IO dispatcher; a
        // non-empty list is shown as given.
        val sites = if (list.isNullOrEmpty()) {
            withContext(Dispatchers.IO) { NavDataLoader(this@AbstractBrowserHome).load() } as List<Any>
        } else {
            list
        }
        val rvList = binding.subActivityWindow.rvList
        ViewUtils.visible(rvList)
        // Every call builds a new layout manager and adapter, and replaces rvList's decoration.
        val manager = GridLayoutManager(this, spanCount)
        rvList.setLayoutManager(manager)
        listAdapter = HomeAdapter(sites, this)
        manager.spanSizeLookup = TabSpanSizeLookup(this)
        rvList.setAdapter(listAdapter)
        // dp to px with rounding: density 2.75 gives 10 × 2.75 + 0.5 = 28.0, so 28 px; density 1.5
        // gives 15.5, so 15 px. It uses the system display density.
        val spacingInPixels = (Resources.getSystem().displayMetrics.density * 10.0f + 0.5f).toInt()
        // All existing decorations are removed first, so repeated calls do not stack spacing and
        // rounded backgrounds.
        while (rvList.itemDecorationCount > 0) rvList.removeItemDecorationAt(0)
        rvList.addItemDecoration(FilteredRoundedDecoration().apply {
            radius = spacingInPixels.toFloat()
            spacing = spacingInPixels
            color = Color.WHITE
            normalRadii = floatArrayOf(spacingInPixels.toFloat(), spacingInPixels.toFloat(), spacingInPixels.toFloat(), spacingInPixels.toFloat())
            edgeRadii = floatArrayOf(0f, 0f, 0f, 0f)
            cornerBuffer = FloatArray(8)
            excludedTypes = setOf(11)
            roundedTypes = setOf(2, 3, 4)
        })
        val marqueeFactory = MarqueeItemAdapter(this)
        marqueeFactory.setData(marqueeItems)
        topHomepageBinding.marqueeView.setMarqueeFactory(marqueeFactory)
        // The marquee starts flipping once its items are set; item clicks go to
        // MarqueeClickListener.
        topHomepageBinding.marqueeView.startFlipping()
        topHomepageBinding.marqueeView.setOnItemClickListener(MarqueeClickListener(this, 14))
    }

    fun restartRefreshJob() {
        refreshJob?.cancel()
        // Launched in a fresh main-thread scope, not lifecycleScope, so lifecycle events do not
        // cancel it; only the cancel in the next call stops it.
        refreshJob = CoroutineScope(Dispatchers.Main).launch(block = PeriodicRefreshTask())
    }

    /** Shows the home site rows [list] (see setupSiteList). */
    suspend fun setupHomepage(list: List<Any>?) = setupSiteList(list)

    /** Set while a page shows a video full screen; back leaves full screen first. */
    var fullscreenHelper: FullscreenVideoHelper? = null

    override fun onCreateContent(savedInstanceState: Bundle?) {
        onCreate2(savedInstanceState)
        // The VPN module's state broadcast (its proxy is up) reaches onProxyConnected; onDestroy unregisters it.
        val proxyReceiver = VpnResultReceiver(this, 1)
        // RECEIVER_NOT_EXPORTED stops other apps from sending this action to the receiver.
        ContextCompat.registerReceiver(this, proxyReceiver, IntentFilter("leap_vpn.state_changed"), ContextCompat.RECEIVER_NOT_EXPORTED)
        // The receiver is kept in ProxyManager so that onDestroy can unregister the same instance.
        cleanupHandler = ProxyManager(proxyReceiver)
        // Held weakly, so the application object does not keep a destroyed activity alive.
        AndroidApplication.instance.browserHome = java.lang.ref.WeakReference(this)
        // The ad-block filter lists are refreshed when they are a day old.
        lifecycleScope.launch(Dispatchers.IO) { SubscriptionUpdateTask(null) }
    }

    /** Fills the browser screen once its content view is set. */
    open fun onCreate2(savedInstanceState: Bundle?) {}

    /** The view model of the browser state: incognito mode, loading and the current URL. */
    fun browserViewModel(): BrowserViewModel = searchViewModel

    /** Restarts the periodic refresh whenever the screen comes back. */
    fun onResumeHook() {
        restartRefreshJob()
    }

    /**
     * Saves the tab list (with each open tab's WebView history) as JSON, so the next start
     * restores the tabs.
     */
    fun persistTabs() {
        // If the fragment store is null, no history is saved, but the JSON below is still written.
        // Only tabs whose ready flag is set have their WebView history saved.
        BrowserActivity.tabFragmentsStore?.forEach { tab ->
            if (tab.ready) {
                tab.tab.saveHistory(tab.webView.copyBackForwardList())
            }
        }
        // Serialises the application's registered tab items with the shared Gson instance into the
        // preference.
        AppPrefs.tabsJson = com.hjq.gson.factory.GsonFactory.getSingletonGson().toJson(AndroidApplication.registeredItems)
    }

    /** Web mode: the card over the home content is shown and the home content hidden. */
    fun applyBrowserMode() {
        binding.emptyView.visibility = View.VISIBLE
        binding.subActivityWindow.mainLayout.visibility = View.GONE
    }

    fun setSecurityIcon(isSecure: Boolean) {
        // The padding is raw pixels: 10 on every side for the secure icon, none for the other.
        val iconRes = if (isSecure) 2131689535 else 2131689503
        topBrowserBinding.securityIcon.setImageResource(iconRes)
        topBrowserBinding.securityIcon.setPadding(
            if (isSecure) 10 else 0,
            if (isSecure) 10 else 0,
            if (isSecure) 10 else 0,
            if (isSecure) 10 else 0
        )
    }

    fun showMainLayout() {
        val mainLayout = binding.subActivityWindow.mainLayout
        // Hides mainLayout and shows the top bar.
        ViewUtils.gone(mainLayout)
        topBrowserBinding.topBar.setVisibility(View.VISIBLE)
        topBrowserBinding.topBar.setVisibility(View.VISIBLE)
    }

    fun showUaDialog(request: UaBean?) {
        // The dialog is pinned to the top of the screen with a dark mask; UaDialogCallback gets
        // its lifecycle events.
        val dialog = BookmarkDialog.show(DialogBindListener(request, this))
        dialog.setMaskColor(getColor(R.color.search_black))
        dialog.setAlign(CustomDialog.ALIGN.TOP)
        dialog.setDialogLifecycleCallback(UaDialogCallback(this, 1))
    }

    fun startDownload(url: String, userAgent: String?, contentDisposition: String?, mimeType: String?, contentLength: Long) {
        // url is passed to Download twice; its referrer is what the request below sends.
        val download = Download(
            url,
            mimeType,
            contentLength,
            userAgent,
            contentDisposition,
            url,
            Environment.DIRECTORY_DOWNLOADS
        )
        val client = okHttpClient
        val onStartDownloadClick = StartDownloadCallback(this as BrowserActivity, 1)
        // The request uses the fixed agent string shown, so the userAgent argument reaches only
        // the Download object.
        val request = DownloadDialogRequest(
            download.url,
            DownloadRequest(download.referrer, "okhttp/4.12.0", null),
            NameResolver(
                download.url,
                download.contentDisposition,
                download.mimetype,
                download.contentLength ?: 0L
            )
        )
        val dialog = DownloadDialog(onStartDownloadClick, client)
        val bundle = Bundle()
        // The request goes through the fragment's arguments as a Parcelable, so the dialog can be
        // rebuilt with it after recreation.
        bundle.putParcelable("request", request)
        dialog.arguments = bundle
        dialog.show(supportFragmentManager, "showDownloadDialog")
    }

    fun checkPageSecurity(pageUrl: String) {
        // 取消之前的检测
        pageCheckJob?.cancel()
        // Runs in a fresh main-thread scope, so only a later call here cancels it.
        pageCheckJob = CoroutineScope(Dispatchers.Main).launch(block = PageSecurityCheckTask(this, pageUrl))
    }

    fun showAreaDialog(selectedArea: AppConfigBean.Area?) {
        val dialog = DialogBuilder.show(AreaListBinder(this, selectedArea))
        dialog.setCancelable(true)
        dialog.backgroundColor = getColor(2131100582)
        dialog.refreshUI()
        dialog.align = 6
        dialog.setDialogLifecycleCallback(AreaDialogCallback(this))
    }

    /**
     * 显示加载动画
     */
    fun showLoadingState() {
        // Content and error views are hidden before the loading view is shown.
        stateLayoutHelper.contentView.setVisibility(View.GONE)
        stateLayoutHelper.errorView?.setVisibility(View.GONE)

        // A ViewStub can be inflated only once, so the inflated view is kept and reused on later
        // calls.
        if (stateLayoutHelper.loadingView == null) {
            stateLayoutHelper.loadingView = stateLayoutHelper.loadingStub.inflate()
        }
        stateLayoutHelper.loadingView?.setVisibility(View.VISIBLE)
        val data = ArrayList<Model>()
        // Builds 3 sections, each one Model(10) followed by 11 Model(1) (j runs 0 to 10), which is
        // 36 placeholder items.
        for (i in 0..2) {
            data.add(Model(10))
            for (j in 0..10) {
                data.add(Model(1))
            }
        }
        val recyclerView = stateLayoutHelper.loadingView?.findViewById<RecyclerView>(R.id.shimmer_recycler_view)
        // The layout manager, span lookup and decoration are set only while the list has no
        // adapter, so they do not stack; the adapter itself is replaced on every call.
        if (recyclerView?.adapter == null) {
            val layoutManager = NoScrollGridLayoutManager(this, spanCount)
            recyclerView?.setLayoutManager(layoutManager)
            layoutManager.spanSizeLookup = ModelSpanLookup(data, this)

            if (recyclerView != null) {
                // Same rounding as in setupSiteList: 10 dp at density 3.0 gives 30.5, which
                // becomes 30 px.
                val spacingInPixels = (10 * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
                recyclerView.addItemDecoration(RoundedGridDecoration().apply {
                    spacing = spacingInPixels
                    color = Color.WHITE
                    normalRadii = floatArrayOf(spacingInPixels.toFloat(), spacingInPixels.toFloat(), spacingInPixels.toFloat(), spacingInPixels.toFloat())
                    edgeRadii = floatArrayOf(0f, 0f, 0f, 0f)
                    cornerBuffer = FloatArray(8) { 0f }
                })
            }
        }
        val adapter = ShimmerAdapter(data)
        recyclerView?.setAdapter(adapter)
    }

    fun updateTextColors() {
        // When the proxy is connected, the icons and text are white with the connected label;
        // otherwise their colour follows the current tab's incognito state.
        if (AppPrefs.isProxyConnected()) {
            val colorInt: Int = ContextCompat.getColor(this@AbstractBrowserHome as BrowserActivity, R.color.white)
            topBrowserBinding.vpnIcon.setColorFilter(colorInt)
            bottomHomepageBinding.vpnIcon.setColorFilter(colorInt)
            topBrowserBinding.vpnText.setTextColor(colorInt)

            // 添加文本提示
            topBrowserBinding.vpnText.setText(getString(2131886746))
        } else {
            val colorInt = ContextCompat.getColor(
                this@AbstractBrowserHome as BrowserActivity,
                if (currentTab().isIncognitoMode) ThemeColors.incognitoColor else ThemeColors.normalColor
            )
            topBrowserBinding.vpnIcon.setColorFilter(colorInt)
            bottomHomepageBinding.vpnIcon.setColorFilter(colorInt)
            topBrowserBinding.vpnText.setTextColor(colorInt)

            // 添加文本提示
            topBrowserBinding.vpnText.setText(getString(2131886750))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // lifecycleScope is already cancelled here, so the cleanup runs in its own scope.
        CoroutineScope(Dispatchers.Main).launch(block = DestroyCleanupTask(this))
        val handler = cleanupHandler
        if (handler != null) {
            handler.unregister(this)
            cleanupHandler = null
        }
    }

    fun vpnClick(view: View) {
        // The stored flag is rewritten on every tap from whether WebView supports PROXY_OVERRIDE,
        // so it never reflects a stale value.
        AppPrefs.proxyOpen = WebViewFeature.isFeatureSupported("PROXY_OVERRIDE")
        if (AppPrefs.proxyOpen) {
            val tag: Any? = topBrowserBinding.vpnIcon.getTag()
            // The icon carries this tag only after onProxyConnected; then the message is shown and
            // the area dialog does not open.
            if (tag == proxyTagLazy.value as String) {
                ContextUtils.showMessage(this, proxyTagLazy.value as String)
                return
            }
            showAreaDialog(null)
        } else {
            Toaster.show(getString(R.string.proxy_out_of_quota))
        }
    }

    /**
     * Connects [area] while a spinner shows. [then] gets the result first; CoroutineActionLambda 2
     * then marks the VPN entry connected (the tag onProxyConnected set goes), so a tap on it opens
     * the area dialog again.
     */
    fun connectVpn(area: String, then: (Any?, Any?) -> Any?) {
        // The spinner is shown before the connection starts; the caller's callback runs first,
        // then the bar update.
        val barUpdate = CoroutineActionLambda(2, this, SubscriptionState(this).apply { show() })
        VpnStarter.startVpn(area, false) { info, failed -> then(info, failed); barUpdate(info, failed) }
    }

    /** The "ReconnectVPN" event (VPN switched on, not connected): the saved area connects again. */
    override fun onAdFinished() = connectVpn(AppPrefs.savedAreaName()) { _, _ -> }

    /**
     * On connection the last speed-test time is reset to 0, the proxy service restarts, the icon
     * is tagged, and a cancelable dialog opens that DelayedAction handles 1000 ms later.
     */
    final override fun onProxyConnected() {
        AppPrefs.proxyArea.name
        AppPrefs.lastSpeedTestTime = 0L
        ProxyService.getInstance().restart()
        topBrowserBinding.vpnIcon.setTag(proxyTagLazy.value as String)
        val q = LoadingDialog(this@AbstractBrowserHome as BrowserActivity, proxyTagLazy.value as String, 4)
        q.setCanceledOnTouchOutside(true)
        q.setCancelable(true)
        q.show()
        DelayUtil.runDelayed(1000L, DelayedAction(5, this, q))
    }

    companion object {
        @JvmStatic
        fun applyWebsiteBackground(itemData: BrowserNavData.Website, layout: View, content: View) {
            // The flags are checked in priority order: isBottomAll, then isLast, then
            // isSecondLast. If none is set, the layout is hidden and the content turns plain
            // white.
            ViewUtils.visible(layout)
            if (itemData.isBottomAll) {
                content.setBackgroundResource(R.drawable.bottom_all_dest_home_search)
                layout.setBackgroundResource(R.drawable.bottom_all_dest_home_search)
            } else if (itemData.isLast) {
                content.setBackgroundResource(R.drawable.bottom_all_dest_home_search_home)
                layout.setBackgroundResource(R.drawable.bottom_all_dest_home_search_home)
            } else if (itemData.isSecondLast) {
                content.setBackgroundResource(R.drawable.bottom_all_dest_home_search_mon)
                layout.setBackgroundResource(R.drawable.bottom_all_dest_home_search_mon)
            } else {
                ViewUtils.gone(layout)
                content.setBackgroundColor(Color.WHITE)
            }
        }

        @JvmStatic
        fun updateItemBackground(
            activity: AbstractBrowserHome,
            wallpaper: View,
            imageView: String?
        ) {
            // The home URL is compared first, so it wins if both URLs are equal. Any other value,
            // null included, gets the bottom icon background.
            if (imageView == activity.getHomeUrl()) {
                wallpaper.setBackgroundResource(R.drawable.bg_top_icon)
            } else if (imageView == activity.secondaryUrlLazy.value as String) {
                wallpaper.setBackgroundResource(R.drawable.bg_home_icon)
            } else {
                wallpaper.setBackgroundResource(R.drawable.bg_bottom_icon)
            }
        }

        // 定义默认索引作为常量
        const val DEFAULT_INDEX: Int = 0

        @JvmStatic
        fun updateUaList(activity: AbstractBrowserHome, adapter: MenuItemAdapter, list: List<UaBean>) {
            // Runs in a fresh main-thread scope that is not tied to the activity's lifecycle.
            CoroutineScope(Dispatchers.Main).launch { ClearSelectionTask(list, activity, adapter).run() }
        }

        @JvmStatic
        fun applyImmersionBar(context: AbstractBrowserHome) {
            // Incognito takes precedence over the home page for the status bar; the navigation bar
            // only tells incognito from normal.
            val isInCognitoMode: Boolean = currentTab().isIncognitoMode
            val isTrue: Boolean =
                "file:///android_asset/index.html" == context.searchViewModel.currentUrl.value
            ImmersionBar.with(context).apply {
                if (isInCognitoMode) {
                    statusBarColor(R.color.incognito_background)
                } else if (isTrue) {
                    statusBarColor(R.color.bg_home)
                } else {
                    statusBarColor(R.color.light_color_background)
                }
                navigationBarColor(if (isInCognitoMode) R.color.incognito_background else R.color.light_color_background)
            }.init()
        }

        /**
         * 清除已选中的 UA 后保存新的 UA，返回保存结果
         */
        @JvmStatic
        suspend fun saveUa(activity: AbstractBrowserHome, bean: UaBean, list: List<UaBean>, adapter: MenuItemAdapter): Long {
            // Clearing runs on IO; if it reports more than 0 rows, each selected item in the list
            // is deselected and redrawn on the caller's dispatcher, so call it from the main
            // thread.
            val cleared = withContext(Dispatchers.IO) { SuspendFetchTask(activity).run() } as Number
            if (cleared.toInt() > 0) {
                list.forEachIndexed { index, item ->
                    if (item.isSelected) {
                        item.isSelected = false
                        adapter.notifyItemChanged(index)
                    }
                }
            }
            // The new UA is saved on IO, and the task's numeric result is returned as a Long.
            return (withContext(Dispatchers.IO) { activity.SelectUaTask(bean) } as Number).toLong()
        }

        @JvmStatic
        fun currentTab(): BrowserTabItem {
            // Always returns the item at index 0, so it throws if no tab is registered and
            // ClassCastException if that item is not a BrowserTabItem.
            return AndroidApplication.registeredItems[DEFAULT_INDEX] as BrowserTabItem
        }

        @JvmStatic
        fun createSearchFragmentParams(url: String, title: String): FragmentParams {
            // The bundled home page opens the search fragment with no URL or title; any other URL
            // passes both through.
            return if ("file:///android_asset/index.html" == url) {
                FragmentParams("SearchFragment")
            } else {
                FragmentParams("SearchFragment", url, title)
            }
        }

        @JvmStatic
        fun updateTabBackgrounds(
            activity: AbstractBrowserHome,
            selectedLayout: LinearLayout,
            background1: LinearLayout,
            background2: LinearLayout
        ) {
            // Both layouts are reset to the search background, and selectedLayout is styled last,
            // so it wins if it is one of them. Each tag records the drawable id applied.
            background1.setBackgroundResource(R.drawable.search)
            background2.setBackgroundResource(R.drawable.search)
            background1.setTag(R.drawable.search)
            background2.setTag(R.drawable.search)

            selectedLayout.setBackgroundResource(R.drawable.bottombar)
            selectedLayout.setTag(R.drawable.bottombar)
        }

        @JvmStatic
        fun startProgressAnimation(activity: AbstractBrowserHome, topBar: CircleProgressBar) {
            // Counts 0 to 100 every 4000 ms and repeats forever, with progress 50 at the 2000 ms
            // midpoint. A previous animator held in progressAnimator is replaced without being
            // cancelled.
            activity.progressAnimator = ValueAnimator.ofInt(DEFAULT_INDEX, 100).apply {
                addUpdateListener { animation ->
                    topBar.progress = animation.animatedValue as Int
                }
                repeatCount = ValueAnimator.INFINITE
                duration = 4000
                start()
            }
        }

    }

}
