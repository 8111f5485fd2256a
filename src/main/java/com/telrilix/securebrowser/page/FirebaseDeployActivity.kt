/*
 * Runs app start-up. On first run it inflates a setup choice with two clickable options; otherwise
 * it reads the VPN setting and either starts the VPN or marks the connection as off. Both routes
 * reach initUserAgents, which stores a fixed UaBean list in the background, counts the run, and
 * then either waits three seconds before running an ActionTask or fetches config through
 * ConfigFetchTask. A status label shows the text for each step with a per-character typing
 * animation. Every ad callback ends in goToBrowser, which opens BrowserActivity and closes this
 * screen.
 */
package com.telrilix.securebrowser.page

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import app.ads.AdEventListener
import app.background.ActionTask
import app.browser.startup.AdDeployBaseActivity
import app.browser.startup.BindingClickListener
import app.browser.startup.ConfigFetchTask
import app.browser.startup.DeployErrorHandler
import app.browser.startup.FirebaseDeployCallback
import app.browser.startup.UaSyncTask
import app.browser.viewmodel.SiteListSyncer
import app.common.MultiTypeHolder
import app.dao.UaDao
import app.history.VpnSetupBinding
import app.misc.AppPrefs
import app.misc.AppSettings
import app.misc.DelayUtil
import app.misc.VpnStarter
import app.typing.TypingSpan
import app.util.AppProvider
import com.drake.net.utils.scopeNetLife
import androidx.viewbinding.ViewBindings
import com.makeramen.roundedimageview.RoundedImageView
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.UaBean
import util.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.content.Intent

class FirebaseDeployActivity : AdDeployBaseActivity(), AdEventListener {

    /**
     * Nullable, and every use goes through ?. or an early return, so the code here still runs
     * while the label is unset.
     */
    var statusTextView: TextView? = null
    /**
     * Holds the spans from the last animation, so the next run or a pause can clear them first.
     */
    var typingAnimator: MultiTypeHolder? = null

    lateinit var uaDao: UaDao
    var pendingRetry = false
    var pendingStart = false

    val viewModel: SiteListSyncer by viewModels()

    companion object {
        const val DEFAULT_STATE = 0
    }

    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun onContentReady() {
        statusTextView = findViewById(R.id.statusTextView)
        loadSplashAd()
    }

    override fun hasToolbar(): Boolean = false

    override fun onCreateContent(savedInstanceState: Bundle?) {
        if (!AppPrefs.setupDone) {
            // On first run the setup choice takes the place of the status label.
            statusTextView?.let { ViewUtils.gone(it) }

            val stub = findViewById<ViewStub>(R.id.viewStubVPN)
            // A ViewStub can be inflated only once, and the view it returns is the root that the
            // lookups below search.
            val inflated = stub.inflate()

            // Vincula o layout inflado; falha como um binding gerado se faltar uma view
            var missingId = 2131362173
            run bind@{
                val startImage = ViewBindings.findChildViewById<RoundedImageView>(inflated, 2131362173) ?: return@bind
                missingId = 2131362174
                val rejectImage = ViewBindings.findChildViewById<RoundedImageView>(inflated, 2131362174) ?: return@bind
                missingId = 2131362281
                // The results of this lookup and the later unnamed ones are dropped; they only
                // check that each view exists.
                ViewBindings.findChildViewById<LinearLayout>(inflated, 2131362281) ?: return@bind
                missingId = 2131362453
                val startLayout = ViewBindings.findChildViewById<RelativeLayout>(inflated, 2131362453) ?: return@bind
                missingId = 2131362454
                val rejectLayout = ViewBindings.findChildViewById<RelativeLayout>(inflated, 2131362454) ?: return@bind
                missingId = 2131362706
                ViewBindings.findChildViewById<TextView>(inflated, 2131362706) ?: return@bind
                missingId = 2131362707
                ViewBindings.findChildViewById<TextView>(inflated, 2131362707) ?: return@bind
                missingId = 2131362708
                ViewBindings.findChildViewById<TextView>(inflated, 2131362708) ?: return@bind
                missingId = 2131362709
                ViewBindings.findChildViewById<TextView>(inflated, 2131362709) ?: return@bind
                missingId = 2131362725
                ViewBindings.findChildViewById<View>(inflated, 2131362725) ?: return@bind
                missingId = 2131362726
                ViewBindings.findChildViewById<View>(inflated, 2131362726) ?: return@bind

                val binding = VpnSetupBinding(inflated as RelativeLayout, startImage, rejectImage, startLayout, rejectLayout, 3)
                // Both listeners share the stub and the binding and differ only in the last
                // argument: 0 for startLayout and 1 for rejectLayout.
                startLayout.setOnClickListener(BindingClickListener(this, stub, binding, 0))
                rejectLayout.setOnClickListener(BindingClickListener(this, stub, binding, 1))
                // Leaves onCreateContent so the set-up-done path below does not run on first run.
                return
            }
            // Reached only when one of the lookups came back null.
            val resourceName = inflated.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        statusTextView?.let { ViewUtils.visible(it) }
        // Example: with the VPN setting off, markConnected(false) and then initUserAgents(false)
        // lead on to loadData(true).
        if (AppPrefs.isVpnEnabled()) {
            startSplash()
        } else {
            AppProvider.getConnectionTracker().markConnected(false)
            initUserAgents(false)
        }
    }

    fun loadData(isError: Boolean) {
        statusTextView?.setText(getString(R.string.data_loading))
        applyTypingEffect()

        // The fetch runs in scopeNetLife. The error handler gets the same isError flag, and
        // FirebaseDeployCallback with 1 runs when the request ends, whether it succeeded or not.
        val request = scopeNetLife { ConfigFetchTask(this@FirebaseDeployActivity).run(this) }
        request.catch(DeployErrorHandler(isError, this))
        request.finally(FirebaseDeployCallback(this, 1))
    }

    fun startSplash() {
        // When the tracker already reports a connection, start-up goes on with the connected flag
        // set.
        if (AppProvider.getConnectionTracker().connected) {
            AppProvider.getConnectionTracker().markConnected(true)
            initUserAgents(true)
        } else {
            // An empty stored sub code falls back to the pubCode string resource.
            val subCode = AppPrefs.getSubCode().takeIf { it.isNotEmpty() }
                ?: getString(R.string.pubCode)

            statusTextView?.setText(getString(R.string.loginToAccount))
            applyTypingEffect()

            // Here the callback is built with 0, while config loading builds it with 1.
            VpnStarter.startVpn(subCode, false, FirebaseDeployCallback(this, 0))
        }
    }

    fun initUserAgents(isError: Boolean) {
        // Six entries, all marked isSystem, with their labels taken from string resources.
        val userAgentList = arrayListOf(
            UaBean(uaName = getString(R.string.simple_ua), uaValue = "Mozilla/5.0 (Linux; Android 13; Pixel 7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Mobile Safari/537.36", isSystem = true),
            UaBean(uaName = getString(R.string.simple_desktop_ua), uaValue = "Mozilla/5.0 (Linux; Android 13; SM-T837A) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36", isSystem = true),
            UaBean(uaName = getString(R.string.simple_ie_ua), uaValue = "Mozilla/5.0 (Windows NT 10.0; Trident/7.0; rv:11.0) like Gecko", isSystem = true),
            UaBean(uaName = getString(R.string.simple_mac_ua), uaValue = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36", isSystem = true),
            UaBean(uaName = getString(R.string.simple_ipad_ua), uaValue = "Mozilla/5.0 (iPad; CPU OS 16_6 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/16.6 Mobile/15E148 Safari/604.1", isSystem = true),
            UaBean(uaName = getString(R.string.simple_nokia_ua), uaValue = "Mozilla/5.0 (Symbian/3; Series60/5.2 NokiaN8-00/012.002; Profile/MIDP-2.1 Configuration/CLDC-1.1 ) AppleWebKit/533.4 (KHTML, like Gecko) NokiaBrowser/7.3.0 Mobile Safari/533.4 3gpp-gba", isSystem = true)
        )

        // The list is stored on the IO dispatcher without waiting, so the steps below run at once.
        CoroutineScope(Dispatchers.IO).launch {
            UaSyncTask(userAgentList, this@FirebaseDeployActivity).run()
        }

        AppSettings.deployCount++

        if (isError) {
            statusTextView?.setText(getString(R.string.update_image_tips))
            applyTypingEffect()

            DelayUtil.runDelayed(3000L, ActionTask(this, 15))
        } else {
            loadData(true)
        }
    }

    fun applyTypingEffect() {
        // Old spans are cleared first, so repeated calls do not stack animations.
        typingAnimator?.clearEmojiSpans()
        val tv = statusTextView ?: return
        // A hidden label, as on first run or after an ad impression, gets no animation.
        if (tv.visibility != View.VISIBLE) return

        val length = tv.text.toString().length
        val text = tv.text ?: throw NullPointerException("The textView text must not be null")

        require(length >= 0) { "The start position must be smaller than the end position" }
        if (length > text.length) {
            throw IndexOutOfBoundsException("The end position must be smaller than the text length")
        }
        val spannable = SpannableStringBuilder(text)

        // Per-character time in ms, so the whole text takes about a third of a second. 20
        // characters give 1000 / 60 = 16 ms each, 320 ms in all. Above 333 characters integer
        // division gives 0, and so does an empty label.
        val duration = if (length == 0) 0 else 1000 / (length * 3)
        // Each character gets one span covering [i, i+1) along with its index. For "Loading" (7
        // characters), each of the 7 spans gets 1000 / 21 = 47 ms.
        val spans = arrayOfNulls<TypingSpan>(length)

        for (i in 0 until length) {
            val span = TypingSpan(tv, i, duration).apply {
                spannable.setSpan(this, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            spans[i] = span
        }
        // The label now shows the spanned copy, and the holder keeps the spans so they can be
        // cleared later.
        tv.text = spannable
        typingAnimator = MultiTypeHolder(spans, tv)
    }

    /**
     * The result of the VPN start: the connection state is recorded and start-up goes on as it does
     * when the VPN was already connected (true) or is off (false).
     */
    fun updatePortState(connected: Boolean) {
        AppProvider.getConnectionTracker().markConnected(connected)
        initUserAgents(connected)
    }

    /**
     * A retried config sync succeeded: start-up goes on as after a first successful request.
     */
    fun onConfigLoaded(isError: Boolean) {
        FirebaseDeployCallback(this, 1).invoke(isError, null)
    }

    fun goToBrowser() {
        // The animation stops and the label is hidden before the browser opens.
        typingAnimator?.clearEmojiSpans()
        statusTextView?.let { ViewUtils.gone(it) }

        startActivity(Intent(this, BrowserActivity::class.java))
        finish()
        // Passing 0 for both animations means no transition into the browser.
        overridePendingTransition(0, 0)
    }

    override fun onAdClicked() {
        // openDomain runs before adEntity is cleared, because it needs the entity.
        openDomain(adEntity)
        goToBrowser()
        adEntity = null
        currentSplashWindow = null
    }

    override fun onAdDismissed() {
        // The ad state is cleared after goToBrowser, which has already called finish() by then.
        goToBrowser()
        adEntity = null
        currentSplashWindow = null
    }

    override fun onAdFailed() {
        goToBrowser()
        adEntity = null
        currentSplashWindow = null
    }

    override fun onAdSkipped() {
        goToBrowser()
        adEntity = null
        currentSplashWindow = null
    }

    override fun onAdImpression() {
        // The label is hidden so no status text shows over the ad, and the impression count goes
        // up.
        isAdShowing = true
        typingAnimator?.clearEmojiSpans()
        statusTextView?.let { ViewUtils.gone(it) }

        AppPrefs.adImpressions++
    }

    override fun onPause() {
        super.onPause()
        // The animation is cleared while paused and rebuilt from the label's current text in
        // onResume.
        typingAnimator?.clearEmojiSpans()
    }

    override fun onResume() {
        super.onResume()
        applyTypingEffect()
    }
}
