/*
 * Runs the browser's main screen. onCreate2 builds bindings for the home and browser versions of
 * the top and bottom bars, restores saved tabs from preferences, and creates the first tab
 * fragment. Navigation, back-key and tab actions go to the fragment at index 0 of
 * tabFragmentsStore. Callbacks such as onUrlRequested only set companion flags and
 * pendingUrl2Static. refreshTabState, run on every onResume, acts on them: restoreTabs first
 * removes fragments whose ids sit in closedTabIds, then opens or shows a tab, and then a queued
 * URL is loaded.
 */
package com.telrilix.securebrowser.frostweb

import app.dialog.DialogBuilder
import app.misc.AppPrefs
import app.misc.WebArchiveStorage
import app.misc.AppSettings
import app.misc.AppEvents
import app.misc.CoroutineHolder
import app.misc.ListTypeToken
import common.ListenerCoroutine
import common.SiteInfoClickListener
import common.UrlResolver
import app.update.EventObserver
import androidx.lifecycle.Observer
import app.util.launchIO
import app.util.launchMain
import util.HomeItems
import app.binding.BrowserBinding
import app.binding.HomeBarBinding
import app.binding.HomepageBinding
import app.binding.MainBinding
import app.binding.TopBrowserBinding
import app.browser.home.AbstractBrowserHome
import app.browser.home.ApplyTabFaviconTask
import home.BrowserStateCallback
import app.browser.home.BrowserTabController
import app.browser.home.HiltBrowserActivity
import app.browser.home.BrowserDialogBinder
import app.browser.home.HomeUpdateHandler
import home.NoticeImageTarget
import home.PrimaryRequestCoroutine
import home.SearchEngine
import home.SecondaryRequestCoroutine
import app.browser.home.ToolbarClickListener
import app.settings.FunctionObserver
import util.ViewUtils
import app.search.suggest.SearchEngineManager
import app.state.StateLayoutHelper
import app.binding.BrowserTabAdapter
import notice.dialog.TextNoticeDialog
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.BrowserTabItem
import com.telrilix.securebrowser.model.PageItem
import com.telrilix.securebrowser.model.newhome.CustomMarqueeBean
import com.telrilix.securebrowser.model.download.MhtmlFile
import com.telrilix.securebrowser.page.FrameLayoutActivity
import com.telrilix.securebrowser.ppa.AndroidApplication

import android.content.Intent
import android.net.Uri
import android.net.http.SslCertificate
import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.ViewStub
import android.view.inputmethod.InputMethodManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import com.bumptech.glide.Glide
import com.gongwen.marqueen.MarqueeView
import com.hjq.gson.factory.GsonFactory
import com.hjq.toast.Toaster
import com.jeremyliao.liveeventbus.LiveEventBus
import com.makeramen.roundedimageview.RoundedImageView

import kotlinx.coroutines.launch

import java.util.Stack

/**
 * Keeps two parallel lists with the current tab at index 0: the tab items in
 * AndroidApplication.registeredItems and the tab fragments in tabFragmentsStore. openInNewTab inserts
 * at index 0 in both. showCurrentTab treats fragment index 1 as the tab to hide.
 */
class BrowserActivity : HiltBrowserActivity(), SearchEngine {
    /**
     * Passed to HomeItems.build each time setHomeMode switches to the home layout.
     */
    @JvmField
    var themeSpec: SearchEngineManager? = null
    @JvmField
    var settingsHolder: SearchEngineManager? = null
    /**
     * onActivityResult answers it once for request code 3 and then clears it. It must be set
     * before that result arrives, because it is dereferenced with !!.
     */
    @JvmField
    var fileChooserCallback: ValueCallback<Array<Uri>>? = null
    /**
     * refreshOrStop loads this address instead of reloading when the WebView is showing the
     * bundled error page.
     */
    @JvmField
    var lastErrorUrl: String? = null
    /**
     * Time in milliseconds of the last back press that showed the exit toast. handleExitPress
     * measures its 2000 ms window from this value.
     */
    @JvmField
    var lastBackPressTime = 0L
    @JvmField
    var isResumed = false

    /** Where the last touch went down, in screen pixels; the tab long-press menu opens there. */
    var touchX = 0f
    var touchY = 0f

    /**
     * Records coordinates only for ACTION_DOWN and always passes the event on, so this override
     * never consumes a touch.
     */
    override fun dispatchTouchEvent(ev: android.view.MotionEvent): Boolean {
        if (ev.actionMasked == android.view.MotionEvent.ACTION_DOWN) {
            touchX = ev.rawX
            touchY = ev.rawY
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Companion fields outlive any single activity instance, so a recreated activity sees the
     * flags left by the previous one. onCreate2 replaces only tabFragmentsStore and closedTabIds.
     */
    companion object {
        /**
         * When true, refreshTabState loads pendingUrl2Static into the current tab and then clears
         * this flag. onUrlRequested and onFileSaved set it for mode 1.
         */
        @JvmField
        var pendingUrlLoadStatic = false
        @JvmField
        var restoreRequestedStatic = false
        /**
         * URL used either for the next new tab (through restoreTabs and openInNewTab) or for an
         * in-place load (through refreshTabState).
         */
        @JvmField
        var pendingUrl2Static: String? = null
        /**
         * Created in onCreate2. Every method here indexes it with !!, so none of them may run
         * before that.
         */
        @JvmField
        var tabFragmentsStore: ArrayList<BrowserTabController>? = null

        // 已关闭标签页的 id，稍后移除对应的 Fragment
        @JvmField
        var closedTabIds: Stack<String>? = null
        /**
         * Read by refreshOrStop: true makes the button reload, false makes it stop the page.
         */
        @JvmField
        var isLoadingStatic = false
        /**
         * True from onCreate2 until the end of the first refreshTabState. While it is set,
         * restoreTabs does not reload a home-page tab it shows.
         */
        @JvmField
        var restoringStateStatic = false
        /**
         * restoreTabs checks this first: when it is true, a new tab with pendingUrl2Static is
         * opened before any intent URL or existing tab is considered.
         */
        @JvmField
        var newTabPendingStatic = false
        /**
         * When true, showCurrentTab adds the index-0 fragment to the container instead of only
         * showing it. restoreTabs resets the flag after one use.
         */
        @JvmField
        var replaceFragmentStatic = false

        @JvmStatic
        fun isOptionEnabled(): Boolean {
            return AppPrefs.optionEnabled
        }

        /**
         * Queues every visible tab id for fragment removal on the next restoreTabs. It does not
         * empty registeredItems. closedTabIds must already exist, which holds only after onCreate2
         * has run.
         */
        @JvmStatic
        fun markAllTabsClosed() {
            // The cast assumes every registered item is a BrowserTabItem; an item of another type
            // throws ClassCastException.
            for (i in 0 until AndroidApplication.registeredItems.size) {
                val item = AndroidApplication.registeredItems[i] as BrowserTabItem
                closedTabIds!!.push(item.uniqueId)
            }
        }

        /** The "load images" setting: whether pages load their images automatically. */
        @JvmStatic
        fun readBooleanSetting(): Boolean = AppSettings.loadImages
    }

    /**
     * Sets the address-bar security icon. On the bundled home page the icon is disabled and shows
     * the incognito-dependent default. A page with a certificate gets a fixed image with zero
     * padding, and any other page falls back to the default. Non-home pages also get a click
     * listener carrying the certificate, URL and title. Every call ends with persistTabs, so this
     * method also saves the tab list.
     */
    fun updateSiteSecurity(certificate: SslCertificate?, url: String?, title: String?) {
        // This is an exact string match, so a home URL with a query or fragment is treated as an
        // ordinary page.
        val isHome = "file:///android_asset/index.html" == url
        val item = AbstractBrowserHome.currentTab()
        topBrowserBinding.securityIcon.isEnabled = !isHome
        if (isHome) {
            setSecurityIcon(item.isIncognitoMode)
        } else {
            if (certificate != null) {
                topBrowserBinding.securityIcon.setImageResource(2131689497)
                topBrowserBinding.securityIcon.setPadding(0, 0, 0, 0)
            } else {
                setSecurityIcon(item.isIncognitoMode)
            }
            topBrowserBinding.securityIcon.setOnClickListener(
                SiteInfoClickListener(this, certificate, url, title, 6)
            )
        }
        persistTabs()
    }

    /**
     * Writes the same label into both bottom bars so whichever layout is visible shows the count.
     * From 99 tabs on it shows ":)" instead: 98 tabs give "98" and 99 give ":)".
     */
    fun updateTabCount() {
        val size = AndroidApplication.registeredItems.size
        var count = size.toString()
        if (size >= 99) {
            count = ":)"
        }
        bottomBrowserBinding.tabCount.text = count
        (bottomHomepageBinding.tabCount as TextView).text = count
    }

    fun startHomeUpdate() {
        val holder = CoroutineHolder()
        val listener = HomeUpdateHandler(this, 0)
        // Each call launches a new coroutine running HomeUpdateHandler with case 0, so repeated
        // calls run the update again.
        holder.scope.launch(block = ListenerCoroutine(listener, null))
    }

    /**
     * Resolves the typed input into a URL and queues it rather than loading it. Mode 1 queues a
     * load into the current tab; any other mode queues a new tab. Either takes effect on the next
     * refreshTabState.
     */
    override fun onUrlRequested(mode: Int, input: String) {
        pendingUrl2Static = UrlResolver.resolve(this, input)
        if (1 == mode) {
            pendingUrlLoadStatic = true
        } else {
            newTabPendingStatic = true
        }
    }

    /** An offline page picked in the download manager: its archive opens in this tab (1) or a new one. */
    override fun onFileSaved(index: Int, fileName: String) {
        pendingUrl2Static = "file://" + WebArchiveStorage.archiveFile(this, fileName)
        if (1 == index) pendingUrlLoadStatic = true else newTabPendingStatic = true
    }

    override fun onCreate2(savedInstanceState: Bundle?) {
        AppPrefs.setLicenseVisited(false)
        val mainBinding = binding as MainBinding
        val viewStub = mainBinding.subActivityWindow.viewStub as ViewStub
        val viewStubError = mainBinding.subActivityWindow.viewStubError as ViewStub
        val rvList = mainBinding.subActivityWindow.rvList as RecyclerView
        // The loading stub, error stub and recycler list go into one helper, which the rest of the
        // activity reaches through stateLayoutHelper.
        val stateHelper = StateLayoutHelper()
        stateHelper.loadingStub = viewStub
        stateHelper.emptyStub = viewStubError
        stateHelper.contentView = rvList
        stateLayoutHelper = stateHelper

        // If either the stored access token or the user id is empty, the screen shows its loading
        // state and runs a network check. Only with both present does it launch
        // PrimaryRequestCoroutine through launchMain.
        if (AppSettings.accessToken.length == 0 || AppSettings.getUserId().length == 0) {
            showLoadingState()
            startNetworkCheck()
        } else {
            launchMain(this, PrimaryRequestCoroutine(this, null))
        }

        // Child 0 of topFlipper is the home toolbar and child 1 the browser toolbar. setHomeMode
        // and showCurrentTab switch between them by index, so the layout order must stay the same.
        // Each required child is looked up by id, and a missing one throws with its resource name.
        val topHomeRoot = mainBinding.topFlipper.getChildAt(0)
        val avatarImage = ViewBindings.findChildViewById<RoundedImageView>(topHomeRoot, 2131362072)
            ?: throw missingView(topHomeRoot, 2131362072)
        val topHomeLayout = topHomeRoot as ConstraintLayout
        // Like a few other views below, this one is only checked for presence and is not kept in
        // the binding.
        ViewBindings.findChildViewById<FrameLayout>(topHomeRoot, 2131362116)
            ?: throw missingView(topHomeRoot, 2131362116)
        val leftIcon = ViewBindings.findChildViewById<ImageView>(topHomeRoot, 2131362229)
            ?: throw missingView(topHomeRoot, 2131362229)
        val rightIcon = ViewBindings.findChildViewById<ImageView>(topHomeRoot, 2131362231)
            ?: throw missingView(topHomeRoot, 2131362231)
        val noticeMarquee = ViewBindings.findChildViewById<MarqueeView<RelativeLayout, CustomMarqueeBean>>(topHomeRoot, 2131362296)
            ?: throw missingView(topHomeRoot, 2131362296)
        ViewBindings.findChildViewById<ImageView>(topHomeRoot, 2131362487)
            ?: throw missingView(topHomeRoot, 2131362487)
        val menuIcon = ViewBindings.findChildViewById<ImageView>(topHomeRoot, 2131362492)
            ?: throw missingView(topHomeRoot, 2131362492)
        topHomepageBinding = HomepageBinding(
            topHomeLayout, avatarImage, topHomeLayout, leftIcon, rightIcon, noticeMarquee, menuIcon
        )

        val topBrowserRoot = mainBinding.topFlipper.getChildAt(1)
        val backIcon = ViewBindings.findChildViewById<ImageView>(topBrowserRoot, 2131361935)
            ?: throw missingView(topBrowserRoot, 2131361935)
        val addressContainer = ViewBindings.findChildViewById<LinearLayout>(topBrowserRoot, 2131362256)
            ?: throw missingView(topBrowserRoot, 2131362256)
        val addressText = ViewBindings.findChildViewById<TextView>(topBrowserRoot, 2131362257)
            ?: throw missingView(topBrowserRoot, 2131362257)
        val actionsContainer = ViewBindings.findChildViewById<LinearLayout>(topBrowserRoot, 2131362282)
            ?: throw missingView(topBrowserRoot, 2131362282)
        val pageProgress = ViewBindings.findChildViewById<ProgressBar>(topBrowserRoot, 2131362433)
            ?: throw missingView(topBrowserRoot, 2131362433)
        val refreshIcon = ViewBindings.findChildViewById<ImageView>(topBrowserRoot, 2131362498)
            ?: throw missingView(topBrowserRoot, 2131362498)
        val securityIcon = ViewBindings.findChildViewById<ImageView>(topBrowserRoot, 2131362562)
            ?: throw missingView(topBrowserRoot, 2131362562)
        val topBrowserLayout = topBrowserRoot as ConstraintLayout
        val titleText = ViewBindings.findChildViewById<TextView>(topBrowserRoot, 2131362694)
            ?: throw missingView(topBrowserRoot, 2131362694)
        topBrowserBinding = TopBrowserBinding(
            topBrowserLayout, backIcon, addressContainer, addressText, actionsContainer,
            pageProgress, refreshIcon, securityIcon, topBrowserLayout, titleText
        )
        // The second argument picks the listener's case. The same class is reused with cases 0 to
        // 5 in this method.
        topBrowserBinding.vpnText.setOnClickListener(ToolbarClickListener(this, 0))

        // The bottom flipper uses the same order: child 0 is the home bar and child 1 the browser
        // bar.
        val bottomHomeRoot = mainBinding.bottomFlipper.getChildAt(0)
        val bottomHomeLayout = bottomHomeRoot as LinearLayout
        val homeBackButton = ViewBindings.findChildViewById<ImageView>(bottomHomeRoot, 2131362211)
            ?: throw missingView(bottomHomeRoot, 2131362211)
        val homeForwardButton = ViewBindings.findChildViewById<ImageView>(bottomHomeRoot, 2131362220)
            ?: throw missingView(bottomHomeRoot, 2131362220)
        val homeButton = ViewBindings.findChildViewById<ImageView>(bottomHomeRoot, 2131362238)
            ?: throw missingView(bottomHomeRoot, 2131362238)
        val homeMenuButton = ViewBindings.findChildViewById<ImageView>(bottomHomeRoot, 2131362241)
            ?: throw missingView(bottomHomeRoot, 2131362241)
        val homeTabCount = ViewBindings.findChildViewById<TextView>(bottomHomeRoot, 2131362696)
            ?: throw missingView(bottomHomeRoot, 2131362696)
        bottomHomepageBinding = HomeBarBinding(
            bottomHomeLayout, bottomHomeLayout, homeBackButton, homeForwardButton, homeButton,
            homeMenuButton, homeTabCount
        )

        val bottomBrowserRoot = mainBinding.bottomFlipper.getChildAt(1)
        val bottomBrowserLayout = bottomBrowserRoot as LinearLayout
        val bookmarkIcon = ViewBindings.findChildViewById<ImageView>(bottomBrowserRoot, 2131362194)
            ?: throw missingView(bottomBrowserRoot, 2131362194)
        val downloadIcon = ViewBindings.findChildViewById<ImageView>(bottomBrowserRoot, 2131362207)
            ?: throw missingView(bottomBrowserRoot, 2131362207)
        val exitIcon = ViewBindings.findChildViewById<ImageView>(bottomBrowserRoot, 2131362208)
            ?: throw missingView(bottomBrowserRoot, 2131362208)
        val browserBackIcon = ViewBindings.findChildViewById<ImageView>(bottomBrowserRoot, 2131362211)
            ?: throw missingView(bottomBrowserRoot, 2131362211)
        val browserForwardIcon = ViewBindings.findChildViewById<ImageView>(bottomBrowserRoot, 2131362221)
            ?: throw missingView(bottomBrowserRoot, 2131362221)
        val browserMenuIcon = ViewBindings.findChildViewById<ImageView>(bottomBrowserRoot, 2131362241)
            ?: throw missingView(bottomBrowserRoot, 2131362241)
        ViewBindings.findChildViewById<RelativeLayout>(bottomBrowserRoot, 2131362455)
            ?: throw missingView(bottomBrowserRoot, 2131362455)
        val browserTabCount = ViewBindings.findChildViewById<TextView>(bottomBrowserRoot, 2131362696)
            ?: throw missingView(bottomBrowserRoot, 2131362696)
        bottomBrowserBinding = BrowserBinding(
            bottomBrowserLayout, bottomBrowserLayout, bookmarkIcon, downloadIcon, exitIcon,
            browserBackIcon, browserForwardIcon, browserMenuIcon, browserTabCount
        )

        topHomepageBinding.searchField.setOnClickListener(ToolbarClickListener(this, 1))
        topHomepageBinding.searchLabelCenter.setOnClickListener(ToolbarClickListener(this, 2))
        topHomepageBinding.searchActionIcon.setOnClickListener(ToolbarClickListener(this, 3))
        // Search results from searchStateViewModel reach the activity through BrowserStateCallback
        // case 3.
        searchStateViewModel.resultState.observe(
            this,
            FunctionObserver(BrowserStateCallback(this, 3))
        )
        (topHomepageBinding.engine as RoundedImageView)
            .setOnClickListener(ToolbarClickListener(this, 4))

        // The main layout is shown at start only after a license has been entered.
        if (AppSettings.hasEnteredLicense) {
            showMainLayout()
        }
        var jsonWithMetadata = AppSettings.jsonWithMetadata
        if (jsonWithMetadata != null) {
            // Example: with intervalMin 30 and shownAt 10 minutes ago, 600000 <= 1800000, so the
            // notice is dropped. A null or zero interval, or no recorded time (0), lets it show on
            // every start.
            val shownAt = AppSettings.jsonTimeMillis
            val intervalMin = jsonWithMetadata.intervalMin
            // 距上次展示未超过间隔时不再弹出公告
            if (shownAt > 0L && intervalMin != null && intervalMin != 0
                && System.currentTimeMillis() - shownAt <= intervalMin * 60000
            ) {
                jsonWithMetadata = null
            }
            if (jsonWithMetadata != null) {
                // An image notice takes priority: its bitmap is fetched with no disk cache and
                // handed to NoticeImageTarget. Only a notice without an image falls back to the
                // text dialog, and a notice with neither shows nothing.
                val image = jsonWithMetadata.image
                if (image != null && image.length != 0) {
                    val request = Glide.with(this)
                        .asBitmap()
                        .load(jsonWithMetadata.image)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                    val target = NoticeImageTarget(jsonWithMetadata, this)
                    request.into(target)
                } else {
                    val textContent = jsonWithMetadata.content
                    if (textContent != null && textContent.length != 0) {
                        val dialog = TextNoticeDialog()
                        dialog.noticeContent = textContent
                        dialog.noticeBean = jsonWithMetadata
                        dialog.show(supportFragmentManager, "textNoticeDialo")
                    }
                }
            }
        }

        // Launched in lifecycleScope, so this coroutine is cancelled together with the activity's
        // lifecycle.
        lifecycleScope.launch(block = SecondaryRequestCoroutine(AppEvents.eventFlow, null, this))
        // The bars and the VPN label as the screen opens (day or night, connected or not).
        startHomeUpdate()
        // Incognito, loading and URL changes go to BrowserStateCallback cases 0, 1 and 2.
        // refreshTabState and setCurrentUrl write the values that reach cases 0 and 2.
        browserViewModel().incognitoMode.observe(this, FunctionObserver(BrowserStateCallback(this, 0)))
        browserViewModel().loadingState.observe(this, FunctionObserver(BrowserStateCallback(this, 1)))
        browserViewModel().currentUrl.observe(this, FunctionObserver(BrowserStateCallback(this, 2)))
        // A chosen cloud area (AreaSelectAction) opens the area dialog for it.
        browserViewModel().areaLiveData.observe(this, FunctionObserver(HomeUpdateHandler(this, 1)))
        // A "finish_activity" event carrying an MhtmlFile is passed to EventObserver case 1; the
        // observation is tied to this activity's lifecycle.
        LiveEventBus.get("finish_activity", MhtmlFile::class.java)
            .observe(this, EventObserver(this, 1) as Observer<MhtmlFile>)

        // Set before the tab list is rebuilt so that the first onResume is treated as a restore.
        restoringStateStatic = true

        // A new empty list replaces any list left in the companion by an earlier instance.
        tabFragmentsStore = ArrayList()

        val savedTabsJson = AppPrefs.tabsJson
        // An empty saved string means there are no saved tabs; otherwise Gson parses it as a list
        // of BrowserTabItem. A null result leaves registeredItems unchanged.
        val savedTabs: List<BrowserTabItem>? = if (savedTabsJson.length == 0) {
            null
        } else {
            val gson = GsonFactory.getSingletonGson()
            gson.fromJson<List<BrowserTabItem>>(savedTabsJson, ListTypeToken(BrowserTabItem::class.java))
        }
        if (savedTabs != null) {
            // toMutableList makes a new mutable copy, so later add and remove calls work on it.
            AndroidApplication.registeredItems = savedTabs.toMutableList()
        }
        // If there are no tabs at all, one blank item is added and a new home-page tab is queued
        // for the first refreshTabState.
        if (AndroidApplication.registeredItems.isEmpty()) {
            AndroidApplication.registeredItems.add(BrowserTabItem())
            newTabPendingStatic = true
            pendingUrl2Static = "file:///android_asset/index.html"
        } else {
            // Restored items are marked as backups and their saved history is merged in. This is
            // what lets goForward fall back to fwdStack when the WebView has no forward entry.
            for (item in AndroidApplication.registeredItems) {
                (item as BrowserTabItem).setBackup(true)
                item.mergeWithBackupHistory()
            }
        }
        // Only one fragment is created here, however many items were restored.
        supportFragmentManager.beginTransaction().run {
            tabFragmentsStore!!.add(BrowserTabController())
            add(
                R.id.web_container,
                tabFragmentsStore!![0],
                null
            )
            commit()
        }
        for (j in AndroidApplication.registeredItems.indices) {
            (AndroidApplication.registeredItems.get(j) as BrowserTabItem).setDefaultFavicon(true)
        }
        // closedTabIds exists only from this point on. markAllTabsClosed, closeTab, onBackPressed
        // and restoreTabs all dereference it with !!.
        closedTabIds = Stack()

        bottomBrowserBinding.tabsIcon.setOnClickListener(ToolbarClickListener(this, 5))
    }

    /**
     * Builds the exception message from the id's resource name so that the missing view can be
     * identified.
     */
    private fun missingView(root: View, id: Int): NullPointerException {
        return NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
    }

    /**
     * Replacing the stored intent lets restoreTabs read its data on the next resume and open it in
     * a new tab.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    /**
     * Request code 3 is the file chooser. parseResult turns the result into the Uri array the
     * WebView callback expects, or null when nothing was chosen. The callback is then cleared so
     * it is answered only once.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 3) {
            fileChooserCallback!!.onReceiveValue(
                WebChromeClient.FileChooserParams.parseResult(resultCode, data)
            )
            fileChooserCallback = null
        }
    }

    /**
     * refreshUI is called after the background colour and again after the corner radius, so each
     * change is applied.
     */
    fun showTabs(view: View?) {
        val dialog = DialogBuilder.show(BrowserDialogBinder(this, 1))
        dialog.setCancelable(true)
        dialog.backgroundColor = getColor(R.color.background_primary)
        dialog.refreshUI()
        dialog.cornerRadius = 6
        dialog.refreshUI()
    }

    fun goBack(view: View?) {
        hideKeyboard()
        tabFragmentsStore!![0].goBackInTab()
    }

    /**
     * Does nothing while a history pop is in progress. A restored (backup) tab first uses the
     * WebView's own forward history. When that is empty, the next URL is popped from the saved
     * fwdStack and loaded with popping and restoringFromBack set, so the tab knows the load
     * replays history. A non-backup tab simply calls goForward.
     */
    fun goForward(view: View?) {
        hideKeyboard()
        val tab = tabFragmentsStore!![0]
        if (!tab.popping) {
            tab.goingForward = true
            tab.goingBack = false
            tab.browserActivity.topBrowserBinding.urlField.clearFocus()
            tab.showLoadingProgress()
            if (tab.tab.isBackup) {
                if (tab.webView.canGoForward()) {
                    tab.webView.goForward()
                } else if (!tab.tab.fwdStack.isEmpty()) {
                    tab.popping = true
                    tab.restoringFromBack = true
                    tab.loadUrl((tab.tab.fwdStack.pop() as PageItem).url)
                }
            } else {
                tab.webView.goForward()
            }
        }
    }

    /**
     * Loads the bundled home page into the current tab; the bars change later through the
     * observers, not in this method.
     */
    fun goHome(view: View?) {
        hideKeyboard()
        tabFragmentsStore!![0]
            .loadUrl("file:///android_asset/index.html")
    }

    /**
     * Appends to the caller's list: the home page gets one entry, and any other page gets an extra
     * entry before that same one.
     */
    fun addMenuItems(url: String?, items: ArrayList<String>) {
        if ("file:///android_asset/index.html" == url) {
            items.add(getString(2131886352))
        } else {
            items.add(getString(2131886319))
            items.add(getString(2131886352))
        }
    }

    /** Reloads the page of the tab on screen (index 0). */
    fun reloadPage() {
        tabFragmentsStore!![0].webView.reload()
    }

    /**
     * With no focused view nothing happens, because the keyboard is hidden through the focused
     * view's window token.
     */
    fun hideKeyboard() {
        val focusedView = currentFocus
        if (focusedView != null) {
            val inputMethodManager = getSystemService("input_method") as InputMethodManager?
            inputMethodManager?.hideSoftInputFromWindow(focusedView.windowToken, 0)
        }
    }

    /**
     * Tabs are saved before the superclass pause runs.
     */
    override fun onPause() {
        persistTabs()
        super.onPause()
    }

    /**
     * Each resume runs the full restoreTabs pass through refreshTabState. This is where queued new
     * tabs, closed tabs and intent URLs take effect.
     */
    public override fun onResume() {
        super.onResume()
        onResumeHook()
        refreshTabState()
    }

    /**
     * Removes the item at tabIndex, which must be a valid index, and queues its id so the fragment
     * is removed on the next restoreTabs. If tabs remain, the adapter row is removed; if the
     * closed item was the selected one, the state is refreshed and the dialog closes. If no tabs
     * remain, resetToHome queues a home tab.
     */
    fun closeTab(tabIndex: Int, dialog: DialogBuilder, pAdapter: BrowserTabAdapter) {
        val currentAdapter = AndroidApplication.registeredItems[tabIndex] as BrowserTabItem

        AndroidApplication.registeredItems.removeAt(tabIndex)
        closedTabIds!!.push(currentAdapter.uniqueId)

        persistTabs()

        if (!AndroidApplication.registeredItems.isEmpty()) {
            pAdapter.notifyItemRemoved(tabIndex)
            if (currentAdapter.isSelected) {
                refreshTabState()
                dialog.dismiss()
            }
        } else {
            resetToHome(dialog)
        }
        updateTabCount()
    }

    /**
     * Queues a new home-page tab and runs refreshTabState at once, so closed fragments are removed
     * and the new tab is created before the dialog closes.
     */
    fun resetToHome(dialog: DialogBuilder) {
        newTabPendingStatic = true
        pendingUrl2Static = "file:///android_asset/index.html"
        refreshTabState()
        dialog.dismiss()
    }

    /**
     * A second press within 2000 ms sends the task to the background instead of finishing the
     * activity. Presses at 0 and 1500 ms move it back; presses at 0 and 2500 ms show the toast
     * again.
     */
    fun handleExitPress() {
        if (System.currentTimeMillis() - lastBackPressTime >= 2000L) {
            lastBackPressTime = System.currentTimeMillis()
            Toaster.show(getString(R.string.press_again_exit))
        } else {
            moveTaskToBack(true)
        }
    }

    /**
     * Checks run in order. Blocked keys are swallowed first. A back press then leaves fullscreen
     * video if a custom view is showing. On the home page it goes through the double-press exit;
     * on any other page it goes back in the current tab.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (blockBackKeys && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)) {
            return true // 消费事件，不执行任何操作
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) { // <-- 检查是否为返回键
            val helper = fullscreenHelper
            if (helper != null && helper.customView != null) {
                helper.exitFullscreen(this)
                return true
            }

            if ("file:///android_asset/index.html" == browserViewModel().currentUrl.value) {
                handleExitPress()
            } else {
                tabFragmentsStore!![0].goBackInTab()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * When the tab cannot go back and more than one tab exists, the item at index 0 is dropped and
     * its id queued if the tab was opened in-app (closeOnBack) or from an intent. Only a
     * closeOnBack tab runs restoreTabs right away and keeps the activity open. An intent-opened
     * tab and a single remaining tab fall through to the default back handling.
     */
    override fun onBackPressed() {
        hideKeyboard()
        topBrowserBinding.urlField.clearFocus()
        val currentTabFragment = tabFragmentsStore!![0]

        if (currentTabFragment.canNavigateBack()) {
            currentTabFragment.goBackInTab()
        } else {
            if (AndroidApplication.registeredItems.size > 1) {
                if (currentTabFragment.closeOnBack || currentTabFragment.openedExternally) {
                    AndroidApplication.registeredItems.removeAt(0)
                    closedTabIds!!.push(currentTabFragment.tabId)
                }
                if (currentTabFragment.closeOnBack) {
                    restoreTabs()
                }
            }
            if (!currentTabFragment.closeOnBack) {
                super.onBackPressed()
            }
        }
    }

    /**
     * Shows the fragment at index 0, or adds it when replaceFragmentStatic is set, and resumes its
     * WebView. It hides and pauses the fragment at index 1, switches both flippers to the browser
     * bars and publishes the item's URL. The returned URL is what restoreTabs and loadUrlIfChanged
     * compare against.
     */
    fun showCurrentTab(): String {
        val item = AbstractBrowserHome.currentTab()
        val tab = tabFragmentsStore!![0]
        val transaction = supportFragmentManager.beginTransaction()
        if (replaceFragmentStatic) {
            transaction.add(R.id.web_container, tab, null)
        } else {
            transaction.show(tab)
        }
        val pageUrl = item.pageUrl
        tab.isActive = true
        // A tab restored without its fragment's view (a new BrowserTabController) has no WebView yet.
        val webView = if (tab.view != null) tab.webView else null
        if (webView != null) {
            webView.onResume()
            // The bundled home page gets no security-icon update here.
            if ("file:///android_asset/index.html" != pageUrl) {
                tab.browserActivity.updateSiteSecurity(webView.certificate, pageUrl, tab.tab.pageTitle)
            }
            webView.requestFocus()
        }
        if (tabFragmentsStore!!.size > 1) {
            val previousTab = tabFragmentsStore!![1]
            previousTab.isActive = false
            previousTab.webView?.onPause()
            transaction.hide(previousTab)
        }
        transaction.commit()
        // Skipped when the fragment has no view yet, for example one just added because
        // replaceFragmentStatic was set.
        if (tab.view != null) {
            tab.refreshUrlField()
            tab.updateNavButtons()
        }
        val mainBinding = binding as MainBinding
        ViewUtils.gone(mainBinding.subActivityWindow.mainLayout as ConstraintLayout)
        mainBinding.topFlipper.displayedChild = 1
        mainBinding.bottomFlipper.displayedChild = 1
        setCurrentUrl(pageUrl)
        return pageUrl
    }

    /**
     * First removes the fragments for all queued closed ids. It then takes one path: a queued new
     * tab, a URL from the launching intent, or showing the current tab. If there are no fragments
     * at all, it adds a fresh one.
     */
    fun restoreTabs() {
        if (!closedTabIds!!.isEmpty()) {
            val size = closedTabIds!!.size
            // Each popped id removes at most one fragment. Fragments without a view are skipped
            // and stay in the list, and an id with no match is simply dropped.
            for (i in 0 until size) {
                val closedId = closedTabIds!!.pop()
                var j = 0
                while (j < tabFragmentsStore!!.size) {
                    val tab = tabFragmentsStore!![j]
                    if (tab.view == null || tab.tabId != closedId) {
                        j++
                        continue
                    }
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.remove(tab)
                    transaction.commit()
                    tabFragmentsStore!!.removeAt(j)
                    break
                }
            }
        }
        // The new-tab flag wins over an intent URL, which then waits for a later pass.
        val newTabPending = newTabPendingStatic
        val url = pendingUrl2Static
        if (newTabPending) {
            openInNewTab(url, null, false)
        } else if (intent != null && intent.data != null) {
            // fromIntent true marks the new tab openedExternally and not closeOnBack, which
            // changes what onBackPressed does with it.
            openInNewTab(intent.data.toString(), null, true)
            // Clearing the data stops the same URL from opening another tab on the next resume.
            intent.data = null
        } else {
            val tabs = tabFragmentsStore
            if (tabs != null && !tabs.isEmpty()) {
                val currentUrl = showCurrentTab()
                // A home-page tab is reloaded only on a plain resume, not when a load is queued, a
                // fragment was just re-added, or a restore is running. On the first resume after
                // onCreate2, restoringStateStatic is true, so no reload happens.
                if (currentUrl.contains("file:///android_asset/index.html") && !pendingUrlLoadStatic
                    && !replaceFragmentStatic && !restoringStateStatic
                ) {
                    tabFragmentsStore!![0].loadUrl(currentUrl)
                }
                replaceFragmentStatic = false
            } else {
                val transaction = supportFragmentManager.beginTransaction()
                tabFragmentsStore!!.add(BrowserTabController())
                transaction.add(R.id.web_container, tabFragmentsStore!![0], null)
                transaction.commit()
            }
        }
    }

    /**
     * Inserts a new item at index 0. It is incognito if the preference asks for it, and the
     * preference is then reset so it applies to one tab only. The current fragment is paused and
     * hidden, and a new controller is added at index 0. The URL is not loaded here; it stays in
     * pendingUrl2Static with newTabPendingStatic set.
     */
    fun openInNewTab(url: String?, resultMessage: Message?, fromIntent: Boolean) {
        val item = BrowserTabItem()
        item.isIncognitoMode = AppPrefs.openNextTabIncognito
        AndroidApplication.registeredItems.add(0, item)
        AppPrefs.openNextTabIncognito = false
        newTabPendingStatic = true
        pendingUrl2Static = url
        val transaction = supportFragmentManager.beginTransaction()
        if (!tabFragmentsStore!!.isEmpty()) {
            val currentTab = tabFragmentsStore!![0]
            currentTab.isActive = false
            currentTab.webView?.onPause()
            transaction.hide(currentTab)
        }
        val newTab = BrowserTabController()
        newTab.pendingMessage = resultMessage
        newTab.openedExternally = fromIntent
        newTab.closeOnBack = !fromIntent
        tabFragmentsStore!!.add(0, newTab)
        transaction.add(R.id.web_container, newTab, null)
        transaction.commit()
    }

    fun toggleRefreshCancel(view: View?) {
        refreshOrStop()
    }

    /** Opens the bottom menu of page tools (the menu button of either bottom bar). */
    fun showMenu(view: View?) {
        app.menu.BottomMenuBinder.show(this)
    }

    /**
     * showCurrentTab is called for its return value, so it re-shows the tab and switches the bars
     * even when the URL matches and nothing is loaded.
     */
    fun loadUrlIfChanged(url: String) {
        if (url == showCurrentTab()) {
            return
        }
        hideKeyboard()
        tabFragmentsStore!![0].loadUrl(url)
    }

    /**
     * One button both reloads and stops, chosen by isLoadingStatic. When that is true, the bundled
     * error page is replaced by a load of lastErrorUrl and any other page is reloaded. When it is
     * false, the favicon is applied in the background if one exists, the WebView's title and URL
     * are copied into the tab item, loading stops, and onPageStarted runs.
     */
    fun refreshOrStop() {
        hideKeyboard()
        val tab = tabFragmentsStore!![0]
        if (isLoadingStatic) {
            tab.showLoadingProgress()
            val webView: FrostWebView = tab.webView
            if ("file:///android_asset/error.html" == webView.url) {
                webView.loadUrl(lastErrorUrl)
            } else {
                webView.reload()
            }
        } else {
            val activity = tab.browserActivity
            val favicon = tab.webView.favicon
            val tabItem = tab.tab
            if (favicon != null) {
                launchIO(activity) {
                    ApplyTabFaviconTask(activity, favicon, tabItem)()
                }
            }
            tab.tab.pageTitle = tab.webView.title
            tab.tab.pageUrl = tab.webView.url
            tab.webView.stopLoading()
            tab.onPageStarted()
        }
    }

    /**
     * restoreTabs runs first so that index 0 holds the right fragment. A queued in-place load then
     * goes to that fragment and its flag is cleared. Clearing restoringStateStatic here means only
     * the first pass after onCreate2 counts as a restore.
     */
    fun refreshTabState() {
        restoreTabs()
        if (pendingUrlLoadStatic) {
            tabFragmentsStore!![0].loadUrl(pendingUrl2Static)
            pendingUrlLoadStatic = false
        }
        updateTabCount()
        restoringStateStatic = false
        val viewModel = browserViewModel()
        val incognitoMode = AbstractBrowserHome.currentTab().isIncognitoMode
        viewModel.incognitoMode.value = incognitoMode
    }

    fun setCurrentUrl(url: String) {
        browserViewModel().currentUrl.value = url
    }

    /**
     * Switches both bars to child 0 for the home page or child 1 otherwise, and shows the mask
     * only in incognito. The status-bar colour is chosen with incognito first, then home, then
     * browser. The home branch hides the progress and empty views, shows the main layout and
     * rebuilds its items; the other branch defers to applyBrowserMode.
     */
    fun setHomeMode(isHome: Boolean) {
        val mainBinding = binding as MainBinding
        if (isHome) {
            mainBinding.topFlipper.displayedChild = 0
            mainBinding.bottomFlipper.displayedChild = 0
        } else {
            mainBinding.topFlipper.displayedChild = 1
            mainBinding.bottomFlipper.displayedChild = 1
        }
        val incognitoMode = AbstractBrowserHome.currentTab().isIncognitoMode
        if (incognitoMode) {
            ViewUtils.visible(mainBinding.imgmask)
        } else {
            ViewUtils.gone(mainBinding.imgmask)
        }
        val color = ContextCompat.getColor(
            this,
            if (incognitoMode) 2131099721 else if (isHome) 2131099738 else 2131099759
        )
        window.statusBarColor = color
        if (isHome) {
            val viewModel = searchStateViewModel
            mainBinding.emptyView.visibility = View.GONE
            topBrowserBinding.progressBar.visibility = View.GONE
            (mainBinding.subActivityWindow.mainLayout as ConstraintLayout).visibility = View.VISIBLE
            viewModel.updateItems(HomeItems.build(this, themeSpec))
            topBrowserBinding.menuButton.visibility = View.VISIBLE
            topBrowserBinding.securityIcon.visibility = View.VISIBLE
            setSecurityIcon(AbstractBrowserHome.currentTab().isIncognitoMode)
        } else {
            applyBrowserMode()
        }
        updateTabCount()
    }

    fun goSearch(view: View?) {
        // 获取当前标签
        val currentItem = AbstractBrowserHome.currentTab()
        // The search screen receives the current page's URL and title as its starting parameters.
        val params = AbstractBrowserHome.createSearchFragmentParams(
            currentItem.pageUrl,
            currentItem.pageTitle
        )
        // 启动Activity
        val intent = Intent(this, FrameLayoutActivity::class.java)
        intent.putExtra("fragment_params", params)
        startActivity(intent)
        // Passing 0 for both animations turns off the open transition.
        overridePendingTransition(0, 0)
    }
}
