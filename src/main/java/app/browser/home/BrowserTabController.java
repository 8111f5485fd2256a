/*
 * Drives one browser tab's WebView and keeps the activity's toolbar and navigation buttons in step
 * with it. initView must run first. It binds the first registered tab item and sets ready, which
 * every toolbar helper checks before doing anything. It then applies the WebView settings, turning
 * off cookies and stored data for incognito tabs, attaches the clients and starts the first load.
 * loadUrl normalizes typed text before loading it, while showLoadingProgress and onPageStarted
 * switch the progress bar and the static loading flag in opposite directions. Back and forward use
 * the WebView's history, and backup tabs also fall back to the tab item's own stored stacks.
 */
package app.browser.home;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.misc.AppPrefs;
import app.misc.AppSettings;

import com.telrilix.securebrowser.frostweb.BrowserActivity;
import com.telrilix.securebrowser.model.BrowserTabItem;
import com.telrilix.securebrowser.model.PageItem;
import com.telrilix.securebrowser.ppa.AndroidApplication;

import java.nio.charset.StandardCharsets;

import kotlin.reflect.KProperty;

import app.dispatch2.TaskRunnable;
import app.util.UrlUtils;

public class BrowserTabController extends BaseBrowserFragment {
    /**
     * A window-creation message whose obj is a WebView.WebViewTransport; initView answers it once
     * and then clears it.
     */
    public Message pendingMessage;
    /**
     * False until initView runs; while it is false, onPageStarted, refreshUrlField, setUrlText,
     * showLoadingProgress and updateNavButtons return without touching the toolbar.
     */
    public boolean ready;
    /**
     * Preferred by refreshUrlField over the WebView's own URL; loadUrl sets it to null on every
     * load that is not the home page.
     */
    public String currentUrl;
    /**
     * Set when goBackInTab restores a page from the tab's back stack; while it is set, later
     * goBackInTab calls return at once.
     */
    public boolean popping;
    /**
     * Set by initView when it reloads the tab's saved current page instead of starting a new one.
     */
    public boolean restoringCurrent;
    /**
     * Set when goBackInTab loads a page popped from the tab's stored back stack.
     */
    public boolean restoringFromBack;
    /**
     * Reset to false by loadUrl and goBackInTab each time a navigation begins.
     */
    public boolean loadStarted;
    public boolean pendingReload;
    public boolean goingBack;
    public boolean suppressed;
    public String tabId;
    public boolean loaded;
    /**
     * Tab item bound by initView; its backup flag decides whether back and forward may also use
     * its stored stacks.
     */
    public BrowserTabItem tab;
    /** Set while a forward navigation is under way (goingBack for a back one). */
    public boolean goingForward;
    /** Whether this tab is the one shown. */
    public boolean isActive;
    /** A tab opened from a link: back with no history left closes it. */
    public boolean closeOnBack;
    /** A tab opened for an outside intent. */
    public boolean openedExternally;

    /**
     * Ends the loading display and sets isLoadingStatic true, the opposite of showLoadingProgress.
     * LoadPageAction also calls it right after stopping a load that turned into a download.
     */
    public final void onPageStarted() {
        if (!ready) {
            return;
        }
        BrowserActivity browserActivity = this.browserActivity;
        // 4 is View.INVISIBLE; the reload icon is swapped only while the URL field is not being
        // edited.
        browserActivity.topBrowserBinding.progressBar.setVisibility(4);
        if (!browserActivity.topBrowserBinding.urlField.isFocused()) {
            browserActivity.topBrowserBinding.reloadButton.setImageResource(2131689496);
        }
        BrowserTabItem currentTab = AbstractBrowserHome.currentTab();
        // Home pages skip the security check and instead hide the empty view (8 is View.GONE).
        if (!UrlUtils.isHomePage(currentTab.getPageUrl())) {
            AppPrefs appPrefs = AppPrefs.INSTANCE;
            appPrefs.getClass();
            KProperty property = AppPrefs.properties[22];
            // isResumed works as a one-time latch: the task is posted only while it is false, and
            // it is set before posting, so a second call does not post again.
            if (!AppPrefs.vpnStatusFlag.getValue(appPrefs, property) && !browserActivity.isResumed) {
                browserActivity.isResumed = true;
                browserActivity.getTopBrowserBinding().rootView.post(new TaskRunnable(browserActivity, 24));
            }
            browserActivity.checkPageSecurity(currentTab.getPageUrl());
        } else {
            browserActivity.binding.emptyView.setVisibility(8);
        }
        BrowserActivity.isLoadingStatic = true;
    }

    @Override
    public final void initView(Bundle savedInstanceState) {
        // Always binds index 0 of the registered items, so that list must hold at least one tab at
        // this point; the tab's incognito flag is also copied into restoreRequestedStatic.
        this.tab = (BrowserTabItem) AndroidApplication.registeredItems.get(0);
        String uniqueId = this.tab.getUniqueId();
        this.tabId = uniqueId;
        boolean isIncognitoMode = this.tab.isIncognitoMode();
        BrowserActivity.restoreRequestedStatic = isIncognitoMode;
        this.ready = true;
        WebView webView = this.webView;
        WebSettings settings = webView.getSettings();
        CookieManager cookieManager = CookieManager.getInstance();
        // Incognito tabs refuse first- and third-party cookies, databases, DOM storage and
        // geolocation, while normal tabs allow them; form-data saving is set only below API 26.
        boolean saveData = !isIncognitoMode;
        if (Build.VERSION.SDK_INT < 26) {
            settings.setSaveFormData(!isIncognitoMode);
        }
        cookieManager.setAcceptCookie(saveData);
        cookieManager.setAcceptThirdPartyCookies(this.webView, !isIncognitoMode);
        settings.setDatabaseEnabled(!isIncognitoMode);
        settings.setDomStorageEnabled(!isIncognitoMode);
        settings.setGeolocationEnabled(!isIncognitoMode);
        this.webView.setHorizontalScrollBarEnabled(false);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowContentAccess(true);
        this.browserActivity.getClass();
        settings.setLoadsImagesAutomatically(BrowserActivity.readBooleanSetting());
        // 1 is MIXED_CONTENT_NEVER_ALLOW: a secure page loads no plain-HTTP content. The cache mode -1 below is LOAD_DEFAULT.
        settings.setMixedContentMode(1);
        settings.setDefaultTextEncodingName(StandardCharsets.UTF_8.name());
        settings.setCacheMode(-1);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        AppSettings appSettings = AppSettings.INSTANCE;
        appSettings.getClass();
        KProperty[] properties = AppSettings.properties;
        KProperty property = properties[1];
        // Text zoom, JavaScript and zoom controls come from AppSettings; the JavaScript setting
        // also decides whether scripts may open windows on their own.
        settings.setTextZoom(((Number) AppSettings.textZoom.getValue(appSettings, property)).intValue());
        KProperty property1 = properties[8];
        boolean javaScriptEnabled = AppSettings.javaScript.getValue(appSettings, property1);
        settings.setJavaScriptEnabled(javaScriptEnabled);
        settings.setJavaScriptCanOpenWindowsAutomatically(javaScriptEnabled);
        KProperty property2 = properties[9];
        settings.setBuiltInZoomControls(AppSettings.zoomControls.getValue(appSettings, property2));
        settings.setDisplayZoomControls(false);
        Configuration configuration = new Configuration();
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        String userAgentSetting = appSettings.getUserAgent();
        // An empty stored user agent leaves the WebView's default user agent in place.
        if (!TextUtils.isEmpty(userAgentSetting)) {
            settings.setUserAgentString(userAgentSetting);
        }
        registerForContextMenu(this.webView);
        this.webView.setWebViewClient(new TabWebViewClient(this.browserActivity));
        this.webView.setWebChromeClient(new BrowserChromeClient(this.browserActivity));
        this.webView.setDownloadListener(new BrowserDownloadListener(this));
        Intent intent = this.browserActivity.getIntent();
        // Both navigation buttons start disabled until updateNavButtons recomputes them.
        this.browserActivity.bottomBrowserBinding.backButton.setEnabled(false);
        this.browserActivity.bottomBrowserBinding.forwardButton.setEnabled(false);
        // Picks the first load in this order: answer a pending window request, else load a queued
        // new-tab URL, else reload the tab's saved page, else load the bundled home page. For the
        // window request, the transport receives a throwaway WebView whose kind 0 client passes
        // its first URL on to this tab.
        if (this.pendingMessage != null) {
            WebView webView2 = new WebView(this.browserActivity);
            webView2.setWebViewClient(new BrowserWebViewClient(this, 0));
            ((WebView.WebViewTransport) this.pendingMessage.obj).setWebView(webView2);
            this.pendingMessage.sendToTarget();
        } else if (BrowserActivity.newTabPendingStatic) {
            loadUrl(BrowserActivity.pendingUrl2Static);
        } else {
            PageItem currentItem = this.tab.getCurrentItem();
            if (currentItem == null) {
                this.tab.setBackup(false);
                // With no saved page, the home page loads only when the launch intent carries no
                // data URI.
                if (intent == null || intent.getData() == null) {
                    loadUrl("file:///android_asset/index.html");
                }
            } else {
                this.restoringCurrent = true;
                loadUrl(currentItem.getUrl());
            }
        }
        // Both one-shot inputs are consumed here, so a later initView does not replay them.
        this.pendingMessage = null;
        BrowserActivity.newTabPendingStatic = false;
        this.browserActivity.topBrowserBinding.urlField.clearFocus();
    }

    /**
     * Loads text typed by the user or a URL. A null or empty value becomes the bundled home page,
     * and only loads other than the home page bring up the main layout.
     */
    public final void loadUrl(String str) {
        if (str == null || str.isEmpty()) {
            str = "file:///android_asset/index.html";
        }
        if (!str.equals("file:///android_asset/index.html")) {
            this.browserActivity.showMainLayout();
        }
        // The activity receives the text as passed in, before it is trimmed or given a scheme.
        this.browserActivity.setCurrentUrl(str);
        this.loadStarted = false;
        String trim = str.trim();
        if (trim.contains("://") || trim.endsWith(".mhtml")) {
            str = trim;
        } else {
            // Input without a scheme is treated as a host name only when a letter follows the first dot.
            boolean isLetter = trim.indexOf(".") + 1 < trim.length() && Character.isLetter(trim.charAt(trim.indexOf(".") + 1));
            // For example, "example.com" has its first dot at 7, 7+2=9 is less than 11 and 'c' is
            // a letter, so it loads. "a.b" fails 3 < 3, and "3.14" passes the length test but has
            // '1' after the dot, so both go to the home page.
            if (trim.contains(".") && trim.indexOf(".") + 2 < trim.length() && isLetter) {
                str = trim.startsWith("http://") ? trim : trim.startsWith("https://") ? trim : "http://".concat(trim);
            } else {
                str = "file:///android_asset/index.html";
            }
        }
        UrlUtils.isHomePage(str);
        this.webView.loadUrl(str);
        // The home page returns before currentUrl is cleared and before the URL text or progress
        // bar change, so the field keeps whatever it showed.
        if (str.equals("file:///android_asset/index.html")) {
            return;
        }
        this.currentUrl = null;
        setUrlText(str);
        showLoadingProgress();
    }

    /**
     * Backup tabs can go back through WebView history or, once that is used up, the tab's stored
     * back stack; other tabs use WebView history alone.
     */
    public final boolean canNavigateBack() {
        if (this.tab.isBackup()) {
            if (this.webView.canGoBack()) {
                return true;
            }
            return !this.tab.getBackStack().isEmpty();
        }
        return this.webView.canGoBack();
    }

    /**
     * For backup tabs the order is: WebView history first; then, if the stored back stack is
     * empty, the activity's exit handling; otherwise the current history moves to the forward
     * stack and the popped page loads.
     */
    public final void goBackInTab() {
        if (this.popping) {
            return;
        }
        this.goingBack = true;
        this.loadStarted = false;
        this.browserActivity.topBrowserBinding.urlField.clearFocus();
        showLoadingProgress();
        if (!this.tab.isBackup()) {
            this.webView.goBack();
            return;
        }
        if (this.webView.canGoBack()) {
            this.webView.goBack();
            return;
        }
        if (this.tab.getBackStack().isEmpty()) {
            this.browserActivity.handleExitPress();
            return;
        }
        this.popping = true;
        // The WebView's current history is copied to the forward stack before loadUrl replaces the
        // displayed page.
        this.tab.pushToFwdStack(this.webView.copyBackForwardList());
        this.restoringFromBack = true;
        loadUrl(this.tab.getBackStack().pop().getUrl());
    }

    /**
     * Shows currentUrl if it is non-empty, otherwise the WebView's URL. In both cases the field is
     * left alone while focused, so text being typed is not overwritten.
     */
    public final void refreshUrlField() {
        if (ready) {
            String str;
            str = currentUrl;
            if (str != null && !str.isEmpty()) {
                AbstractBrowserHome abstractBrowserHome = this.browserActivity;
                String text = currentUrl;
                if (!abstractBrowserHome.topBrowserBinding.urlField.isFocused()) {
                    abstractBrowserHome.topBrowserBinding.urlField.setText(text);
                }
            } else if (!this.browserActivity.topBrowserBinding.urlField.isFocused()) {
                setUrlText(this.webView.getUrl());
            }
        }
    }

    /**
     * The bundled home page shows as an empty field rather than as its file URL; null input
     * changes nothing.
     */
    public final void setUrlText(String str) {
        if (this.ready && str != null) {
            AbstractBrowserHome abstractBrowserHome = this.browserActivity;
            abstractBrowserHome.getClass();
            if (!"file:///android_asset/index.html".equals(str)) {
                abstractBrowserHome.topBrowserBinding.urlField.setText(str);
            } else {
                abstractBrowserHome.topBrowserBinding.urlField.setText("");
            }
        }
    }

    /**
     * Starts the loading display: progress is reset to 0 and shown (0 is View.VISIBLE), the reload
     * icon is swapped unless the field is being edited, and isLoadingStatic is set to false.
     */
    public final void showLoadingProgress() {
        if (!ready) {
            return;
        }
        BrowserActivity browserActivity = this.browserActivity;
        browserActivity.topBrowserBinding.progressBar.setProgress(0);
        browserActivity.topBrowserBinding.progressBar.setVisibility(0);
        if (!browserActivity.topBrowserBinding.urlField.isFocused()) {
            browserActivity.topBrowserBinding.reloadButton.setImageResource(2131689486);
        }
        BrowserActivity.isLoadingStatic = false;
    }

    /** Applies the stored image-loading choice to this tab's WebView. */
    public final void updateSettings() {
        this.webView.getSettings().setLoadsImagesAutomatically(AppSettings.INSTANCE.getLoadImages());
    }

    /**
     * Forward follows the same rule as canNavigateBack: for backup tabs, WebView forward history
     * or a non-empty stored forward stack; otherwise WebView history alone.
     */
    public final void updateNavButtons() {
        if (this.ready) {
            boolean canNavigateBack = canNavigateBack();
            this.browserActivity.bottomBrowserBinding.backButton.setEnabled(canNavigateBack);
            AbstractBrowserHome abstractBrowserHome = this.browserActivity;
            boolean canNavigateForward = true;
            if (this.tab.isBackup()) {
                if (!this.webView.canGoForward()) {
                    canNavigateForward = !this.tab.getFwdStack().isEmpty();
                }
            } else {
                canNavigateForward = this.webView.canGoForward();
            }
            abstractBrowserHome.bottomBrowserBinding.forwardButton.setEnabled(canNavigateForward);
        }
    }
}
