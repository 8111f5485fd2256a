/*
 * Posts work to one shared main-thread Handler, formats the date headers of lists, and copies a
 * fetched app config into AppPrefs and AppSettings. Neither delay method returns a handle, and the
 * handler is private, so posted work cannot be cancelled from outside.
 */
package app.misc

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import com.telrilix.securebrowser.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Delayed work on the main thread.
 */
object DelayUtil {

    private val mainHandler = Handler(Looper.getMainLooper())

    /** Runs action on the main thread after delayMillis. */
    @JvmStatic
    fun runDelayed(delayMillis: Long, action: () -> Any?) {
        // Wraps the action so its result is dropped, since a Runnable returns nothing.
        mainHandler.postDelayed({ action() }, delayMillis)
    }

    /** Runs [action] on the main thread after delayMillis. */
    @JvmStatic
    fun postDelayed(delayMillis: Long, action: () -> Unit) {
        // Here the lambda itself is the Runnable, with no wrapper.
        mainHandler.postDelayed(action, delayMillis)
    }

    /** The date header a list shows above items from [time]: today, yesterday or the date. */
    @JvmStatic
    fun formatDateTitle(time: Long, context: Context): String = when {
        DateUtils.isToday(time) -> context.getString(R.string.date_today)
        // Adding a day moves a time from yesterday into today. For example, yesterday at 23:00
        // plus 24 hours is today at 23:00, so this matches yesterday.
        DateUtils.isToday(time + DateUtils.DAY_IN_MILLIS) -> context.getString(R.string.date_yesterday)
        else -> SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(time))
    }

    /**
     * Stores the parts of a fetched app config that later screens read: the suggested history,
     * the areas and their logos, the splash ads and their settings, the backup domains,
     * whether an update is forced and the launch notice.
     */
    @JvmStatic
    fun saveConfig(config: com.telrilix.securebrowser.model.ipa.AppConfigBean) {
        val gson = com.hjq.gson.factory.GsonFactory.getSingletonGson()
        // A missing section is stored as an empty string, so a config without that section clears
        // the old JSON rather than keeping it.
        AppPrefs.historyJson = config.history?.let { gson.toJson(it) }.orEmpty()
        AppPrefs.areaListJson = config.area?.let { gson.toJson(it) }.orEmpty()
        AppPrefs.areaMapJson = config.areaMap?.let { gson.toJson(it) }.orEmpty()
        AppPrefs.screenDataJson = config.screen?.let { gson.toJson(it) }.orEmpty()
        // Plain values overwrite the stored ones directly on every fetch.
        AppPrefs.splashAdEnabled = config.splashAd
        AppPrefs.wakeInterval = config.wakeInterval
        AppPrefs.pollDomains = config.pollDomain.orEmpty()
        AppPrefs.updateForced = config.forceUpdate
        // Through the setter, a null notice removes the stored notice key.
        AppSettings.jsonWithMetadata = config.notice
    }
}
