/*
 * Groups start-up network helpers as objects: the log post and the crash log upload each run their
 * task inside coroutineScope, which returns only when the task and its children are done.
 */
package app.browser.startup

import app.update.DaoCallWrapper
import app.update.SignParamsAction
import com.telrilix.securebrowser.model.ipa.AppConfigBean
import kotlinx.coroutines.coroutineScope

/** The startup log: posts the device fields of [params] to the log endpoint; the answer's text. */
object PrimaryRequestCoroutine {
    suspend fun postStartupLog(params: String, sign: SignParamsAction): String? =
        coroutineScope { PostRequestTask(params, sign).run(this) }
}

/** Uploads the stored crash log; the answer's text. */
object SecondaryRequestCoroutine {
    suspend fun uploadCrashLog(logDao: DaoCallWrapper): String? =
        coroutineScope { ErrorLogUploadTask(logDao).run(this) }
}

/** Stands in for the crash-log upload when no crash log is stored: the fixed "empty" answer. */
object LifecycleLaunchCoroutine {
    /**
     * Runs at once, with no scope, and returns what EmptyCrashLogResult produces.
     */
    fun emptyCrashLogResult(kind: Int): String? = EmptyCrashLogResult().run()
}

/** Marks splash data as picked for the splash. */
fun AppConfigBean.ScreenData.setSplashAd(value: Boolean) {
    splashAd = value
}
