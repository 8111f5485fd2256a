/*
 * Keeps browser settings in a store of their own, apart from AppPrefs, using the same delegate
 * style. A few members forward elsewhere: tabsJson and jsonTimeMillis to AppPrefs, and
 * getFaviconUrl to FaviconPrefs. The launch notice is kept as Gson JSON under the key
 * jsonWithMetadata and is parsed back only when non-empty. Several names share one value:
 * textZoom, zoomLevel and progressSize; javaScript and javaScriptEnabled; zoomControls and
 * zoomControlsEnabled.
 */
package app.misc

import app.kvstore.KvHolder
import app.kvstore.MmkvKvHolder
import app.kvstore.PrimitiveKvDelegate
import com.google.gson.Gson
import com.telrilix.securebrowser.model.ipa.NoticeBean
import com.tencent.mmkv.MMKV
import kotlin.reflect.KProperty

/**
 * The only store behind these settings; AppSettings forwards KvHolder to it, and storage exposes
 * its MMKV.
 */
private val appSettingsStore = MmkvKvHolder("app_settings", null)

/**
 * The browser settings (text zoom, JavaScript, images, ad blocking, user agent, …) and account
 * values, each stored under its property name. Per-key values (subscription update times) use
 * the url as the key.
 */
object AppSettings : KvHolder by appSettingsStore {
    // Text zoom defaults to 100, which progressSize returns until the slider sets it.
    @JvmField val textZoom = appSettingsStore.intProperty(100)
    // JavaScript and zoom controls default to on; javaScriptEnabled and zoomControlsEnabled read
    // through these delegates.
    @JvmField val javaScript = appSettingsStore.boolProperty(true)
    @JvmField val zoomControls = appSettingsStore.boolProperty(true)

    // The same delegate object as textZoom, not a second setting.
    @JvmField val zoomLevel = textZoom

    var siteName: String by PrimitiveKvDelegate(appSettingsStore, "", 0)
    /** Text zoom in percent, as the zoom slider sets it. */
    var progressSize: Int by textZoom
    // Ad blocking and image loading both default to on.
    var adblockEnabled: Boolean by appSettingsStore.boolProperty(true)
    var loadImages: Boolean by appSettingsStore.boolProperty(true)
    var accessToken: String by PrimitiveKvDelegate(appSettingsStore, "", 0)
    var accountUserId: String by PrimitiveKvDelegate(appSettingsStore, "", 0)
    var hasEnteredLicense: Boolean by appSettingsStore.boolProperty(false)
    var deployCount: Int by appSettingsStore.intProperty(0)
    var javaScriptEnabled: Boolean by javaScript
    var zoomControlsEnabled: Boolean by zoomControls
    var SEARCH_ENGINE: String by PrimitiveKvDelegate(appSettingsStore, "", 0)
    var userAgentString: String by PrimitiveKvDelegate(appSettingsStore, "", 0)
    var navigationPending: Boolean by appSettingsStore.boolProperty(false)

    // Lists the settings for code that walks them by reflection. jsonWithMetadata has no delegate
    // and reads its key through getString.
    @JvmField
    val properties: Array<KProperty<*>> = arrayOf(
        AppSettings::siteName, AppSettings::progressSize, AppSettings::adblockEnabled,
        AppSettings::loadImages, AppSettings::accessToken, AppSettings::accountUserId,
        AppSettings::hasEnteredLicense, AppSettings::deployCount, AppSettings::javaScriptEnabled,
        AppSettings::zoomControlsEnabled, AppSettings::SEARCH_ENGINE, AppSettings::userAgentString,
        AppSettings::navigationPending, AppSettings::jsonWithMetadata
    )

    val store: AppSettings get() = this
    val instance: AppSettings get() = this
    // The MMKV held by the store behind these settings, for callers that need the raw instance.
    val storage: MMKV get() = appSettingsStore.mmkv

    /** The launch notice of the app config, stored as JSON. */
    var jsonWithMetadata: NoticeBean?
        get() = getString("jsonWithMetadata", "").takeIf { it.isNotEmpty() }
            ?.let { Gson().fromJson(it, NoticeBean::class.java) }
        set(value) {
            // Null deletes the key, so the getter returns null without parsing. Any other value is
            // written as Gson JSON under the same key.
            if (value == null) removeKeys("jsonWithMetadata")
            else putString(0, "jsonWithMetadata", Gson().toJson(value))
        }

    /** When the launch notice was last shown. */
    val jsonTimeMillis: Long get() = AppPrefs.lastNoticeShowTime

    /** The open tabs, as JSON; the same value that the browser restores its tabs from. */
    var tabsJson: String
        get() = AppPrefs.tabsJson
        set(value) { AppPrefs.tabsJson = value }

    fun getUserId(): String = accountUserId

    fun getUserAgent(): String = userAgentString

    fun setUserAgent(value: String) { userAgentString = value }

    fun setPendingNavigation(pending: Boolean) { navigationPending = pending }

    /** The favicon url stored for a domain by FaviconFetcher. */
    fun getFaviconUrl(domain: String, defaultValue: String): String = FaviconPrefs.kv.getString(domain, defaultValue)

    /** Stores when the filter list at [url] was last updated. */
    fun setLastUpdated(time: Long, url: String) = putLong(0, url, time)

    // Same as setLastUpdated: the time is stored in this store under the url itself as the key.
    fun putLastUpdate(time: Long, url: String) = setLastUpdated(time, url)
}

/**
 * Another name for AppSettings.
 */
typealias AppSettingsStore = AppSettings

/** Favicon urls, keyed by domain. */
object FaviconPrefs {
    /**
     * A separate store, keyed by domain, that getFaviconUrl reads.
     */
    val kv = MmkvKvHolder("favicon", null)
}
