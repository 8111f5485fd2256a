/*
 * Keeps the app's persisted state in a single MmkvKvHolder store through property delegates, so
 * reading or assigning a property reads or writes that store. AppPrefs also forwards KvHolder to
 * the same store and can be reached as instance, VpnStatusStore or vpnStatus. Proxy settings are
 * split across proxyTypeIndex, host, port, username and password, and proxyType turns the index
 * into a Proxy.Type. Connection state lives in three separate values: proxyConnecting
 * (setRunningState), connectState (setProxyState) and proxyActive (isVpnConnected).
 */
package app.misc

import app.kvstore.KvHolder
import app.kvstore.MmkvKvHolder
import app.kvstore.ObjectKvDelegate
import app.kvstore.PrimitiveKvDelegate
import com.telrilix.securebrowser.model.ipa.AppConfigBean
import java.net.Proxy
import kotlin.reflect.KProperty

/**
 * This is the only store behind the properties here. Because AppPrefs forwards KvHolder to it,
 * direct key calls on AppPrefs reach the same data as the properties.
 */
private val appPrefsStore = MmkvKvHolder("app_prefs", null)

/**
 * The app's own state and the proxy/VPN settings, each stored under its property name. Several
 * callers read one value under other names (host = proxyHost = proxyHost(), area = savedArea =
 * proxyArea, …); those are plain accessors over the one stored property.
 */
object AppPrefs : KvHolder by appPrefsStore {
    // Delegates that callers use directly, with the property at the same index of [properties].
    @JvmField val proxyConnectingDelegate = appPrefsStore.boolProperty(false)
    @JvmField val proxyTypeDelegate = appPrefsStore.intProperty(0)
    @JvmField val proxyPortDelegate = appPrefsStore.intProperty(0)
    @JvmField val regionDelegate = PrimitiveKvDelegate<String>(appPrefsStore, "", 0)
    @JvmField val areaLogoDelegate = PrimitiveKvDelegate<String>(appPrefsStore, "", 0)
    // Holds the connected state that isVpnConnected and isProxyConnected both report.
    @JvmField val proxyActiveDelegate = appPrefsStore.boolProperty(false)
    @JvmField val proxyOverrideDelegate = appPrefsStore.boolProperty(false)
    @JvmField val areaDelegate = ObjectKvDelegate<AppConfigBean.Area>(appPrefsStore, AppConfigBean.Area(name = ""))
    // Backs vpnGuideShown and is also published as showGuidePref, so all three names reach one
    // delegate object.
    @JvmField val vpnStatusFlag = appPrefsStore.boolProperty(false)
    @JvmField val bookmarkGuideShownPref = appPrefsStore.boolProperty(false)

    // Not a new delegate but the same object as vpnStatusFlag.
    @JvmField val showGuidePref = vpnStatusFlag
    // The same object as proxyTypeDelegate, so both names reach proxyTypeIndex's delegate.
    @JvmField val proxyIndexDelegate = proxyTypeDelegate

    var deviceUuid: String by PrimitiveKvDelegate(appPrefsStore, "", 0)
    var setupDone: Boolean by appPrefsStore.boolProperty(false)
    // isVpnEnabled and isEnabled both read this; it is separate from proxyActive, the connected
    // state.
    var vpnEnabled: Boolean by appPrefsStore.boolProperty(false)
    var proxyConnecting: Boolean by proxyConnectingDelegate
    // Written by setProxyState; it is independent of proxyConnecting, which setRunningState sets.
    var connectState: Int by appPrefsStore.intProperty(0)
    /** 0 = no proxy, 1 = HTTP, 2 = SOCKS. */
    var proxyTypeIndex: Int by proxyTypeDelegate
    var host: String by PrimitiveKvDelegate(appPrefsStore, "", 0)
    var username: String by PrimitiveKvDelegate(appPrefsStore, "", 0)
    // Delegates through proxyPortDelegate; proxyPort and proxyPort() read the same value, with 0
    // as the default.
    var port: Int by proxyPortDelegate
    var password: String by PrimitiveKvDelegate(appPrefsStore, "", 0)
    var isProxyEnabled: Boolean by appPrefsStore.boolProperty(false)
    /** Name of the selected VPN area. */
    var region: String by regionDelegate
    var areaLogo: String by areaLogoDelegate
    var proxyActive: Boolean by proxyActiveDelegate
    var proxyOverride: Boolean by proxyOverrideDelegate
    /** The area list of the app config, as JSON. */
    var areaListJson: String by PrimitiveKvDelegate(appPrefsStore, "", 0)
    var area: AppConfigBean.Area by areaDelegate
    var isPrimaryMode: Boolean by appPrefsStore.boolProperty(false)
    var isSecondaryMode: Boolean by appPrefsStore.boolProperty(false)
    // isPushConfigured reads and writes this same value, so setting either one sets both.
    var isPrivacyAccepted: Boolean by appPrefsStore.boolProperty(false)
    /** Set when the privacy terms are accepted: the same stored value as isPrivacyAccepted. */
    var isPushConfigured: Boolean
        get() = isPrivacyAccepted
        set(value) { isPrivacyAccepted = value }
    var optionEnabled: Boolean by appPrefsStore.boolProperty(false)
    // Shares vpnStatusFlag, the delegate also exposed as showGuidePref.
    var vpnGuideShown: Boolean by vpnStatusFlag
    var bookmarkGuideShown: Boolean by bookmarkGuideShownPref
    var licensePageVisited: Boolean by appPrefsStore.boolProperty(false)
    // AppSettings.tabsJson forwards to this value, so a write under either name is seen under
    // both.
    var tabsJson: String by PrimitiveKvDelegate(appPrefsStore, "", 0)
    var openNextTabIncognito: Boolean by appPrefsStore.boolProperty(false)
    // AppSettings.jsonTimeMillis reads this value.
    var lastNoticeShowTime: Long by appPrefsStore.longProperty()
    var adShowCount: Int by appPrefsStore.intProperty(0)
    // lastProfitWakeTime reads this value, so recording an ad also moves the wake-up base.
    var lastAdTime: Long by appPrefsStore.longProperty()
    var adImpressions: Int by appPrefsStore.intProperty(0)
    /** The home navigation data, as JSON. */
    var cachedImage: String by PrimitiveKvDelegate(appPrefsStore, "", 0)
    /** The md5 → path map of the navigation images, as JSON. */
    var cachedImageMap: String by PrimitiveKvDelegate(appPrefsStore, "", 0)
    var areaMapJson: String by PrimitiveKvDelegate(appPrefsStore, "", 0)
    var historyJson: String by PrimitiveKvDelegate(appPrefsStore, "", 0)
    var nightModeTipShown: Boolean by appPrefsStore.boolProperty(false)
    var lastSpeedTestTime: Long by appPrefsStore.longProperty()
    var splashAdEnabled: Boolean by appPrefsStore.boolProperty(false)
    var screenDataJson: String by PrimitiveKvDelegate(appPrefsStore, "", 0)
    var screenIndex: Int by appPrefsStore.intProperty(0)
    var pollDomains: String by PrimitiveKvDelegate(appPrefsStore, "", 0)
    var wakeInterval: Int by appPrefsStore.intProperty(0)
    var storedSubCode: String by PrimitiveKvDelegate(appPrefsStore, "", 0)
    var allowlistJson: String by PrimitiveKvDelegate(appPrefsStore, "", 0)
    var vpnAccount: String by PrimitiveKvDelegate(appPrefsStore, "", 0)
    var pageUrl: String by PrimitiveKvDelegate(appPrefsStore, "", 0)
    var updateForced: Boolean by appPrefsStore.boolProperty(false)

    // Lists the stored properties for code that walks them by reflection. isPushConfigured has no
    // delegate of its own and reads the value of isPrivacyAccepted.
    @JvmField
    val properties: Array<KProperty<*>> = arrayOf(
        AppPrefs::deviceUuid, AppPrefs::setupDone, AppPrefs::vpnEnabled, AppPrefs::proxyConnecting,
        AppPrefs::connectState, AppPrefs::proxyTypeIndex, AppPrefs::host, AppPrefs::username,
        AppPrefs::port, AppPrefs::password, AppPrefs::isProxyEnabled, AppPrefs::region,
        AppPrefs::areaLogo, AppPrefs::proxyActive, AppPrefs::proxyOverride, AppPrefs::areaListJson,
        AppPrefs::area, AppPrefs::isPrimaryMode, AppPrefs::isSecondaryMode, AppPrefs::isPushConfigured,
        AppPrefs::isPrivacyAccepted, AppPrefs::optionEnabled, AppPrefs::vpnGuideShown,
        AppPrefs::bookmarkGuideShown, AppPrefs::licensePageVisited, AppPrefs::tabsJson,
        AppPrefs::openNextTabIncognito, AppPrefs::lastNoticeShowTime, AppPrefs::adShowCount,
        AppPrefs::lastAdTime, AppPrefs::adImpressions, AppPrefs::cachedImage, AppPrefs::cachedImageMap,
        AppPrefs::areaMapJson, AppPrefs::historyJson, AppPrefs::nightModeTipShown,
        AppPrefs::lastSpeedTestTime, AppPrefs::splashAdEnabled, AppPrefs::screenDataJson,
        AppPrefs::screenIndex, AppPrefs::pollDomains, AppPrefs::wakeInterval,
        AppPrefs::storedSubCode, AppPrefs::allowlistJson, AppPrefs::vpnAccount, AppPrefs::pageUrl,
        AppPrefs::updateForced
    )

    // This is the same array instance as properties, not a copy.
    @JvmField
    val delegatedProperties: Array<KProperty<*>> = properties

    // These three return the object itself, for callers that reach the store under those names.
    val instance: AppPrefs get() = this
    val VpnStatusStore: AppPrefs get() = this
    val vpnStatus: AppPrefs get() = this

    // Other names of the stored values above.
    val proxyHost: String get() = host
    val proxyPort: Int get() = port
    val proxyUser: String get() = username
    val proxyPassword: String get() = password
    // Maps the stored index: 1 gives HTTP, 2 gives SOCKS, and 0, 3 or any other value gives
    // DIRECT.
    val proxyType: Proxy.Type
        get() = when (proxyTypeIndex) {
            1 -> Proxy.Type.HTTP
            2 -> Proxy.Type.SOCKS
            else -> Proxy.Type.DIRECT
        }
    // An alias of proxyOverride, not of isProxyEnabled or proxyActive.
    var proxyOpen: Boolean
        get() = proxyOverride
        set(value) { proxyOverride = value }
    // Another name for areaListJson; DelayUtil.saveConfig overwrites it on each config fetch.
    var configJson: String
        get() = areaListJson
        set(value) { areaListJson = value }
    var savedArea: AppConfigBean.Area
        get() = area
        set(value) { area = value }
    val proxyArea: AppConfigBean.Area get() = area
    var savedLogo: String
        get() = areaLogo
        set(value) { areaLogo = value }
    // navDataJson and navConfigJson are other names for cachedImage and cachedImageMap.
    var navDataJson: String
        get() = cachedImage
        set(value) { cachedImage = value }
    var navConfigJson: String
        get() = cachedImageMap
        set(value) { cachedImageMap = value }
    var splashAd: Boolean
        get() = splashAdEnabled
        set(value) { splashAdEnabled = value }
    /** The last ad shown, which the profit wake-up counts from. */
    val lastProfitWakeTime: Long get() = lastAdTime

    // Unlike the proxyType property, this returns the raw index and not a Proxy.Type.
    fun proxyType(): Int = proxyTypeIndex
    fun proxyHost(): String = host
    fun proxyPort(): Int = port
    fun proxyUsername(): String = username
    fun proxyPassword(): String = password
    // selectedProxyIndex and updateProxyIndex go through proxyTypeIndex; for example,
    // updateProxyIndex(2) makes proxyType return SOCKS.
    fun selectedProxyIndex(): Int = proxyTypeIndex
    fun updateProxyIndex(index: Int) { proxyTypeIndex = index }
    fun setProxyHost(value: String) { host = value }
    // Writes connectState only; proxyActive and proxyConnecting are left unchanged.
    fun setProxyState(state: Int) { connectState = state }
    // The pending flag of the area dialog: the connecting state, apart from the proxy state.
    fun setRunningState(state: Int) { proxyConnecting = state != 0 }
    fun isRunning(): Boolean = proxyConnecting
    // Same as setRunningState(0).
    fun clearRunning() { proxyConnecting = false }
    fun isVpnEnabled(): Boolean = vpnEnabled
    fun isEnabled(): Boolean = vpnEnabled
    // Both names report proxyActive, the connected state, not the vpnEnabled setting.
    fun isVpnConnected(): Boolean = proxyActive
    fun isProxyConnected(): Boolean = proxyActive
    // Four names for one value, the stored region.
    fun savedAreaName(): String = region
    fun currentAreaName(): String = region
    fun selectedAreaName(): String = region
    fun readSelected(): String = region
    // readConfig and getAreasJson both return areaListJson.
    fun readConfig(): String = areaListJson
    fun getAreasJson(): String = areaListJson
    fun navDataJson(): String = cachedImage
    fun wakeIntervalMinutes(): Int = wakeInterval
    fun getSubCode(): String = storedSubCode
    fun setLicenseVisited(visited: Boolean) { licensePageVisited = visited }
    fun isUpdateForced(): Boolean = updateForced
}

/** The same store as [AppPrefs], under the names some callers use. */
typealias VpnStatusStore = AppPrefs
/**
 * Another name for AppPrefs, like VpnStatusStore.
 */
typealias AppConfigPrefs = AppPrefs
