/*
 * Performs one of many unrelated actions chosen by the integer kind, casting target to the type
 * that branch expects. Each call of invoke runs exactly one branch and returns the value it
 * produces, or Unit for branches that only act. A target of the wrong type for its kind fails with
 * ClassCastException at the cast. Kinds 0 to 20 and 22 have their own branches; every other value,
 * 21 included, treats target as an AwesomeBarFeature.
 */
package app.background

import android.content.Intent
import app.search.adapter.SuggestionRecyclerAdapter
import app.binding.BrowserTabAdapter
import app.adapter.AdapterHelper
import app.bitmap.DeployUtil
import app.browser.startup.StartupHandler
import app.config.AreaListFragment
import app.database.DatabaseSpec
import app.dialog.DialogBuilder
import app.dispatch3.ListenerDispatcher
import app.indicator.IndicatorRunnable
import app.reload.ReloadAction
import app.search.suggest.SearchFragment
import app.search.suggest.SearchSuggestionKey
import app.search.suggest.SearchEngineManager
import app.settings.AdBlockSettingsFragment
import app.settings.HistoryFragment
import app.settings.WebViewFragment
import androidx.sqlite.SQLiteDriver
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.update.BaseDownloadActivity
import app.update.BaseToolbarFragment
import app.update.UpdateCheckBase
import app.util.ActivityLauncherHelper
import app.util.FragmentUtils
import app.util.UpdateConstants
import app.util.UpdateInstaller
import app.vpn.VpnResultReceiver
import com.telrilix.securebrowser.dotsindicator.BaseDotsIndicator
import com.telrilix.securebrowser.page.FirebaseDeployActivity
import com.telrilix.securebrowser.page.LinkageRecyclerViewActivity
import com.telrilix.securebrowser.page.dl.DownloadListActivity
import com.telrilix.securebrowser.page.search.awesomebar.AwesomeBarFeature
import java.io.File
import java.util.zip.CRC32
import kotlin.time.AbstractLongTimeSource

/** Shared zero-argument action; [kind] selects what is done with [target]. */
class ActionTask(@JvmField val target: Any?, @JvmField val kind: Int) : Function0<Any?> {
  override fun invoke(): Any? {
    val e: Any? = target
    val ret: Any?
    when (kind) {
      0 -> {
        // Each call opens a new connection to a fresh in-memory database, so nothing is shared
        // with earlier calls.
        ret = (e as SQLiteDriver).open(":memory:")
      }

      1 -> {
        val cb = (e as SuggestionRecyclerAdapter).holder.listener
        // With no listener set nothing runs, yet Unit is still returned.
        if (cb != null) cb.invoke()
        ret = Unit
      }

      2 -> {
        val spec = e as DatabaseSpec
        val helper = FrameworkSQLiteOpenHelperFactory().create(
          SupportSQLiteOpenHelper.Configuration(spec.context, spec.name, spec.errorHandler)
        )
        // Write-ahead logging follows the spec's flag and is set on the helper before it is handed
        // back.
        helper.setWriteAheadLoggingEnabled(spec.walEnabled)
        ret = helper
      }

      3 -> {
        // Directory for saved tabs inside the app's files dir
        val ctx = (e as BrowserTabAdapter).context()
        val dir = File(ctx.filesDir, "tabs")
        // The result of mkdirs is ignored, so the directory is returned even if creating it
        // failed.
        if (!(dir.exists())) dir.mkdirs()
        ret = dir
      }

      4 -> {
        ret = DeployUtil.forContext((e as AdapterHelper).context())
      }

      5 -> {
        (e as ReloadAction).run()
        ret = Unit
      }

      6 -> {
        val u = e as UpdateCheckBase
        val apk = u.apkFile
        // The null assertion throws before install is reached when no authority has been set.
        val authority: String = UpdateConstants.authority!!
        UpdateInstaller.install(u, authority, apk)
        ret = Unit
      }

      7 -> {
        val act = e as BaseDownloadActivity<*>
        val intent = Intent(act, DownloadListActivity::class.java)
        val launcher = ActivityLauncherHelper.forActivity(act)
        val cb = ListenerDispatcher(act, 7)
        launcher.launch(intent, null, cb)
        ret = Unit
      }

      8 -> {
        val host = FragmentUtils.findActivity(e as BaseToolbarFragment<*>)
        // findActivity can return null, and then no activity is finished.
        if (host != null) host.finish()
        ret = Unit
      }

      9 -> {
        val indicator = e as BaseDotsIndicator
        // Posting defers the runnable to the view's message queue rather than running it now.
        indicator.post(IndicatorRunnable(indicator, 3))
        ret = Unit
      }

      10 -> {
        // requireContext throws IllegalStateException if the fragment is not attached to a
        // context.
        ret = (e as AdBlockSettingsFragment).requireContext().getColor(2131099770)
      }

      11 -> {
        ret = (e as HistoryFragment).getString(2131886461)
      }

      12 -> {
        val host = FragmentUtils.findActivity(e as WebViewFragment)
        if (host != null) host.finish()
        ret = Unit
      }

      13 -> {
        e as DialogBuilder
        e.show()
        ret = Unit
      }

      14 -> {
        ret = (e as AbstractLongTimeSource).markNow()
      }

      15 -> {
        e as FirebaseDeployActivity
        e.loadData(true)
        ret = Unit
      }

      16 -> {
        ret = StartupHandler(e as LinkageRecyclerViewActivity)
      }

      17 -> {
        e as AreaListFragment
        ret = DeployUtil
          .forName(e.requireContext(), e.getString(2131886621))
      }

      18 -> {
        val crc = CRC32()
        val key = e as SearchSuggestionKey
        // Session id bytes then suffix bytes feed one running checksum, so the split between them
        // is not kept: session "ab" with suffix "c" gives the same value as "a" with "bc".
        crc.update(key.provider.getSessionId().toByteArray(Charsets.UTF_8))
        crc.update(key.suffix.toByteArray(Charsets.UTF_8))
        // The value is an unsigned 32-bit number held in a Long.
        ret = crc.getValue()
      }

      19 -> {
        ret = VpnResultReceiver(e as SearchEngineManager, 2)
      }

      20 -> {
        e as SearchFragment
        // With IME options 2 the URL is opened; the next check then returns early, since 2 is not
        // 3.
        if (e.binding!!.searchText.getImeOptions() == 2) {
          e.openUrl(null)
        }
        // Searching needs IME options 3 and non-empty text; an empty field returns Unit without
        // searching.
        if (e.binding!!.searchText.getImeOptions() != 3 ||
          ((e.binding!!.searchText.text.toString().length == 0))
        ) return Unit
        e.searchAndOpen(null)
        ret = Unit
      }

      22 -> {
        // Closes the browser's bottom menu once one of its entries has run.
        (e as DialogBuilder).dismiss()
        ret = Unit
      }

      else -> {
        e as AwesomeBarFeature
        e.lifecycleOwner.invoke()
        ret = Unit
      }
    }
    return ret
  }
}
