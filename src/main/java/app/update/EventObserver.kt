/*
 * Routes bus events to activities by kind. Kind 0 handles string commands for a
 * BaseSplashActivity. Kind 1 forwards a saved MhtmlFile to BrowserActivity.onFileSaved, and any
 * other kind finishes a HomePersonalActivity. For "showProfitWake" it picks a screen item from
 * stored JSON, sets it on the activity, and loads its logo. Once that finishes, it opens
 * FirebaseCloudActivity with the logo path. Each kind casts target and value to fixed types, so
 * the observer must be registered with the matching activity and payload.
 */
package app.update

import androidx.lifecycle.Observer
import app.misc.AppPrefs
import app.bitmap.DeployUtil
import app.misc.ListTypeToken
import app.ui.BaseActivity
import com.drake.net.utils.scopeNetLife
import com.hjq.gson.factory.GsonFactory
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.download.MhtmlFile
import com.telrilix.securebrowser.model.ipa.AppConfigBean
import com.telrilix.securebrowser.page.FirebaseCloudActivity
import com.telrilix.securebrowser.page.HomePersonalActivity
import android.content.Intent

class EventObserver(private val target: BaseActivity, private val kind: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val splashActivity = target as BaseSplashActivity
                when (value as String) {
                    "PollDomain" -> if (DeployUtil.canPollDomain(splashActivity) && !splashActivity.domainPolled) {
                        val entries = splashActivity.pingDomains()
                        // The per-domain deferred requests go to PollDomainTask inside a network
                        // scope bound to the activity. The empty catch discards any failure.
                        splashActivity.scopeNetLife(block = PollDomainTask(entries, splashActivity))
                            .catch { }
                    }

                    "showProfitWake" -> {
                        val data = AppPrefs.VpnStatusStore
                        val lastProfitTime = data.lastProfitWakeTime
                        val intervalMinutes = data.wakeIntervalMinutes()
                        // Converts minutes to milliseconds; for example, 30 minutes gives
                        // 1,800,000 ms.
                        val intervalMs = intervalMinutes * 60_000

                        // A stored time of 0 counts as never shown, so the item shows at once.
                        // Otherwise the elapsed time must strictly exceed the interval: with 30
                        // minutes set and the last wake 29 minutes ago, nothing is shown.
                        val isFirstWake = lastProfitTime == 0L
                        val elapsed = System.currentTimeMillis() - lastProfitTime
                        val shouldShowNow = isFirstWake || elapsed > intervalMs

                        if (shouldShowNow) {
                            data.wakeIntervalMinutes()
                        } else {
                            data.wakeIntervalMinutes()
                        }

                        // A null item, when splash ads are off or not due, makes loadLogoFile
                        // clear logoPath, so nothing is launched.
                        val targetData = if (!data.splashAd || !shouldShowNow) null
                        else {
                            val json = data.screenDataJson
                            val all = if (json.isNotEmpty())
                                GsonFactory.getSingletonGson().fromJson<List<AppConfigBean.ScreenData>>(
                                    json,
                                    ListTypeToken(AppConfigBean.ScreenData::class.java)
                                )
                            else null
                            all?.let {
                                val index = data.screenIndex
                                // An out-of-range stored index, such as 5 in a 3-item list, is
                                // reset to 0 and the first item is used. An empty list yields
                                // null.
                                val splashAdItem = if (index in it.indices) it[index]
                                else {
                                    data.screenIndex = 0
                                    it.firstOrNull()
                                }
                                // The flag is cleared only on this freshly parsed object, not in
                                // the stored JSON.
                                splashAdItem?.also { item -> item.splashAd = false }
                            }
                        }

                        splashActivity.screenData = targetData
                        splashActivity.scopeNetLife {
                            splashActivity.loadLogoFile()
                        }.`finally` {
                            if (!splashActivity.logoPath.isNullOrEmpty()) {
                                splashActivity.startActivity(Intent(splashActivity, FirebaseCloudActivity::class.java).apply {
                                    putExtra("argument_url", splashActivity.logoPath)
                                    putExtra("key_extra", splashActivity.screenData)
                                })
                                splashActivity.overridePendingTransition(0, 0)
                            }
                        }
                    }

                    "ReconnectVPN" -> {
                        val data = AppPrefs.VpnStatusStore
                        // onAdFinished is called only when the VPN is enabled but not yet
                        // connected.
                        if (data.isVpnEnabled() && !data.isVpnConnected()) {
                            splashActivity.onAdFinished()
                        }
                    }
                }
            }
            1 -> {
                val downloadFile = value as MhtmlFile
                downloadFile.toString()

                // The file's open type and name are passed on so BrowserActivity can act on the
                // saved page.
                val path = downloadFile.fileName
                (target as BrowserActivity).onFileSaved(downloadFile.openType, path)
            }
            else -> {
                (target as HomePersonalActivity).finish()
            }
        }
    }
}
