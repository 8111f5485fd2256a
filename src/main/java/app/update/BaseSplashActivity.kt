/*
 * Provides a splash-screen base that subscribes to an event bus channel keyed by this activity's
 * own toString() and passes each message to an EventObserver of kind 0. That observer calls back
 * into pingDomains, loadLogoFile and onAdFinished defined here. The activity holds the state those
 * handlers share: screenData selects the splash item, loadLogoFile turns it into logoPath, and
 * domainPolled gates domain polling. screenData must be assigned before loadLogoFile runs, because
 * that method reads it and clears logoPath when it is null.
 */
package app.update

import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.ui.BaseActivity
import com.drake.net.Get
import com.gyf.immersionbar.OSUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.telrilix.securebrowser.base.utils.HexUtils
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.ipa.AppConfigBean
import app.callback.MultiCallbackAdapter
import app.misc.AppPrefs
import app.bitmap.DeployUtil
import app.misc.DispatchFunction0
import app.util.PathResolver
import app.util.UrlUtils
import app.util.HashCombiner
import java.io.File
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import okhttp3.ResponseBody

/**
 * Base splash activity.
 *
 * Provides:
 * - LiveEventBus registration (key = this activity's toString())
 * - onKeyDown interception (controlled via [blockBackKeys])
 * - Loading of the cached splash logo file
 */
abstract class BaseSplashActivity : BaseActivity() {

    /** Default value returned by [shouldObserveEvents]. */
    @JvmField
    val observeEvents = true

    /**
     * Override to disable event bus registration (default: enabled).
     */
    open fun shouldObserveEvents(): Boolean = observeEvents

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The channel key is this instance's toString(), so only senders using that exact string
        // reach it. Observing with this activity as lifecycle owner ties the subscription to its
        // lifecycle. The cast is needed because EventObserver implements Observer<Any?>.
        if (shouldObserveEvents()) {
            @Suppress("UNCHECKED_CAST")
            LiveEventBus.get(this.toString(), String::class.java)
                .observe(this, EventObserver(this, 0) as Observer<String>)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the key so super never sees it. Other keys, and all keys while
        // blockBackKeys is false, fall through to default handling.
        if (blockBackKeys && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initStatusBar() {
        setupImmersionBar()
    }

    /**
     * Configures the immersion bar for the splash window.
     */
    fun setupImmersionBar() {
        // Everything set on barParams below is applied only by the init() call at the end, so that
        // call must stay last.
        val bar = ImmersionBar.with(this)
        bar.statusBarDarkFont(true)
        bar.barParams.fullScreen = true
        bar.barParams.barHide = BarHide.FLAG_HIDE_BAR
        if (OSUtils.isEMUI3_x()) {
            // barHide was set to FLAG_HIDE_BAR just above, so on EMUI 3.x this always sets
            // hideNavigationBar to true.
            bar.barParams.hideNavigationBar = bar.barParams.barHide == BarHide.FLAG_HIDE_NAVIGATION_BAR ||
                    bar.barParams.barHide == BarHide.FLAG_HIDE_BAR
        }
        // A color value of 0 is fully transparent in ARGB, so both bars draw nothing over the
        // splash content.
        bar.barParams.statusBarColor = 0
        bar.barParams.navigationBarColor = 0
        bar.barParams.fullScreen = true
        bar.init()
    }

    /** Called on a "ReconnectVPN" event while the VPN is enabled but not connected. */
    open fun onAdFinished() {}

    companion object {
        const val BASE_VALUE = 0
    }

    /**
     * Set by loadLogoFile to the local logo file path, or to null when screenData is null.
     * EventObserver opens the logo screen only when this is non-empty.
     */
    var logoPath: String? = null

    /** While true, back and home key presses are consumed. */
    var blockBackKeys = false

    var screenData: AppConfigBean.ScreenData?=null
    /**
     * Read by EventObserver, which skips the "PollDomain" event while this is true.
     */
    var domainPolled = false

    /**
     * Builds one GET per stored poll domain, each to that domain plus "/ping". All requests are
     * signed with the same timestamp, captured once. Each Pair keeps the domain with its Deferred
     * so the caller can match responses to hosts. No stored domains gives an empty list.
     */
    fun pingDomains(): ArrayList<Pair<String, Deferred<ResponseBody>>> {
        val time = System.currentTimeMillis()
        val domains = PathResolver.splitDomains(AppPrefs.VpnStatusStore.pollDomains)
        val result = ArrayList<Pair<String, Deferred<ResponseBody>>>()
        domains.forEach {
            val url = HashCombiner.appendPath(it, "/ping")
            val paramsAction = SignParamsAction(0, url, time)
            val run = Get<ResponseBody>(url, it, paramsAction)
            val domain = Pair(it, run)
            result.add(domain)
        }
        return result
    }

    /**
     * A null argument returns at once. A domain ending in ".apk" (any case) is handed to
     * DispatchFunction0 after the deploy permissions are requested. Otherwise a valid URL is left
     * in BrowserActivity's static pending fields for a new tab, and an invalid one does nothing.
     */
    fun openDomain(screenData: AppConfigBean.ScreenData?) {
        screenData ?: return
        val url = screenData.domain
        if (url != null && url.endsWith(".apk", true)) {
            val action = DispatchFunction0(this,1, url)
             XXPermissions.with(this)
                 .permission(DeployUtil.permissionsLazy.value)
                 .request(MultiCallbackAdapter(action, 6))
        } else {
            if (UrlUtils.isValidUrl(url)) {
                BrowserActivity.newTabPendingStatic = true
                BrowserActivity.pendingUrl2Static =url

            }
        }
    }

    /**
     * Resolves the splash logo to a local file, either already cached or freshly downloaded, then
     * stores its path in logoPath. Any exception from the await is printed and swallowed, leaving
     * logoPath unchanged.
     */
    suspend  fun loadLogoFile() {
        val logo= this.screenData
        if (logo==null){
            this.logoPath=null
            return
        }
        val task: Deferred<File?> = if (logo.domain.isNotEmpty() && logo.processedLogo.isNotEmpty()) {
            val url = logo.processedLogo
            val lastDotIndex = url.lastIndexOf('.')
            val lastSlashIndex = url.lastIndexOf('/')
            val ext = if (lastDotIndex > lastSlashIndex) {
                url.substring(lastDotIndex)
            } else {
                null
            } ?: ".jpg"
            // File name: MD5 hex of the logo URL followed by its extension
            val bytes: ByteArray? = try {
                MessageDigest.getInstance("MD5").digest(logo.processedLogo.toByteArray(Charsets.UTF_8))
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                null
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                null
            }
            val digits = HexUtils.HEX_DIGITS
            val length = bytes!!.size
            // Each byte becomes two hex characters, so a 16-byte MD5 gives 32 characters. The
            // masks select the nibbles even for negative bytes. For example, byte -85 sign-extends
            // to 0xFFFFFFAB; the high index is (0xA0 ushr 4) = 10 and the low index is 11.
            val hexChars = CharArray(length shl 1)
            var index = 0
            for (i in 0 until length) {
                val value = bytes[i].toInt()
                hexChars[index++] = digits[(value and 0xf0) ushr 4]
                hexChars[index++] = digits[value and 0xf]
            }
            val fileNamef = String(hexChars) + ext
            // The "ads" directory is created on demand. The download branch writes to the same
            // directory under the same name, so a later call finds the cached file.
            val file = File(filesDir, "ads").also { if (!it.exists()) it.mkdirs() }

            val logoFile = File(file, fileNamef)
            if (logoFile.exists()) {

                // Wrapping the cached file in an async gives both branches the same
                // Deferred<File?> type for the single await below.
                lifecycleScope.async {
                    return@async logoFile


                }
            }else{
                val logourl=logo.processedLogo
                Get<File>(logourl, "not_change_domain") {
                    setDownloadFileName(fileNamef)
                    setDownloadDir(File(filesDir, "ads"))
                }
            }

        }else{
            // Without a domain or a processed logo, the result is null, so logoPath becomes null.
            lifecycleScope.async<File?> { null }
        }
            try {
            logoPath=   task.await()?.path
            }catch (e: Exception){
            e.printStackTrace()
            }

    }


}
