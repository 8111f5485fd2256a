/*
 * Packs many small callbacks into one zero-argument function. The integer i selects the action,
 * and the untyped arguments o and t are cast to whatever that action needs, so a wrong pairing
 * only fails with ClassCastException when the function is invoked. Most branches return Unit,
 * branches 8 and 9 return null, and several branches hand their work to task objects launched on
 * the main dispatcher.
 */
package app.misc

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextWatcher
import android.widget.EditText
import app.adapter.ItemAdapter
import app.adapter.UrlItemAdapter
import app.binding.ScreenBinding
import app.browser.BrowserSheet
import app.browser.OpenBookmarkTask
import app.browser.home.FetchRequestTask
import app.dialog.DialogBuilder
import app.download.DownloadInfoTask
import app.download.DownloadListPage
import app.model.ItemEntry
import app.pages.AllowlistPage
import app.pages.AllowlistRemovedTask
import app.pages.AreaCallback
import app.pages.PageHost
import app.pages.PageHostTask
import app.update.DownloadListenerImpl
import app.update.UpdateCheckBase
import app.update.download.DownloadBuilder
import app.update.factory.DownloadFactory
import app.util.Logger
import app.util.ScopeLauncher
import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.BookMarkEntity
import com.telrilix.securebrowser.model.download.DownloadFileInfo
import com.telrilix.securebrowser.ppa.AndroidApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.adblockplus.libadblockplus.android.settings.AdblockHelper

class DispatchFunction0(val i: Int, val o: Any?, val t: Any?) : () -> Any? {

    /**
     * This constructor takes its arguments in a different order and forwards them as i, then o =
     * s, then t.
     */
    constructor(t: Any?, i: Int, s: String?) : this(i, s, t)

    // The task classes run their suspend run() in the launched scope
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        return when(i) {
            0 -> {
                try {
                    // The catch covers only the case where no activity can handle the intent. The
                    // new-task flag lets a non-activity context start it.
                    val uri = Uri.parse(o as String)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    (t as Context).startActivity(intent)
                } catch (ex: ActivityNotFoundException) {
                }
                Unit
            }
            1 -> {
                val screen = t as UpdateCheckBase
                val url = o as String
                DownloadFactory.create(DownloadBuilder(screen).apply {
                    apkUrl = url
                    // The file name is the text after the last slash. For example, a URL ending in
                    // files/app.apk gives app.apk.
                    apkName = url.substringAfterLast("/")
                    smallIcon = R.drawable.aar_ic_download
                    listeners.add(DownloadListenerImpl(screen, 0))
                })!!.start()
                Unit
            }
            2 -> {
                (o as EditText).removeTextChangedListener(t as TextWatcher)
                Unit
            }
            3 -> {
                val page = t as AllowlistPage
                // If no settings are loaded yet, the branch returns early without changing
                // anything.
                val sets = page.adblockSettings.value
                    ?: return Unit
                // The binding is captured before the removal and passed to the follow-up task.
                val old = page.binding()
                val domain = o as String
                Logger.debug(domain)
                // remove reports whether the domain was present. Only then are the engine filter
                // dropped, the settings saved and the task launched; otherwise a toast shows a
                // message from resources.
                val something = sets.allowlistedDomains.remove(domain)
                if (something) {
                    val helper = AdblockHelper.get()
                    // The engine is touched only when the helper is initialised, but the storage
                    // save runs either way.
                    val adbpm = if (helper.isInit) helper.provider else null
                    adbpm?.engine?.removeDomainAllowlistingFilter(domain)
                    AdblockHelper.get().storage
                        .save(sets)
                }
                if (something) {
                    ScopeLauncher.launch(page) { AllowlistRemovedTask(page, old).run() }
                } else {
                    Toaster.show(page.getString(R.string.ab_settings_do_not_allowlist_message))
                }
                Unit
            }
            4 -> {
                val host = t as PageHost
                // A fresh main-dispatcher scope is created on each call, and nothing here holds or
                // cancels it.
                CoroutineScope(Dispatchers.Main).launch { PageHostTask(o, host).run() }
                Unit
            }
            5 -> {
                val name = AppPrefs.area.name
                val binding = t as ScreenBinding
                val sheet = o as BrowserSheet
                // Starts the VPN for the area name stored in preferences, passing the sheet and
                // binding through the callback.
                VpnStarter.startVpn(name, true, AreaCallback(2, sheet, binding))
                Unit
            }
            6 -> {
                val entity = o as BookMarkEntity
                val act = t as BrowserActivity
                CoroutineScope(Dispatchers.Main).launch { OpenBookmarkTask(entity, act).run() }
                Unit
            }
            7 -> {
                val act = t as BrowserActivity
                val s = o as String
                CoroutineScope(Dispatchers.Main).launch { FetchRequestTask(act, s).run() }
                Unit
            }
            8 -> {
                val act = o as BrowserActivity
                // Tab state and registered items are cleared before the activity resets to home
                // with the given dialog builder.
                BrowserActivity.markAllTabsClosed()
                AndroidApplication.registeredItems.clear()
                act.resetToHome(t as DialogBuilder)
                null
            }
            9 -> {
                val h = o as CoroutineHolder
                // Cancelling the job cancels every coroutine started in the holder's scope, and
                // any later launch there starts already cancelled.
                h.job.cancel()
                (t as MutableList<*>).clear()
                null
            }
            10 -> {
                val frag = o as DownloadListPage
                val info = t as DownloadFileInfo
                CoroutineScope(Dispatchers.Main).launch { DownloadInfoTask(frag, info).run() }
                Unit
            }
            11 -> {
                val h = o as ItemAdapter
                val info = t as ItemEntry
                h.onItemClick.invoke(info.data)
                Unit
            }

            else -> {
                // Every other value of i, including negatives and numbers above 11, lands here and
                // treats t as a UrlItemAdapter.
                val h = t as UrlItemAdapter
                val url = o as String
                h.onUrlClick.invoke(url)
                Unit
            }
        }
    }
}
