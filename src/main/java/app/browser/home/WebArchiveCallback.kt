package app.browser.home

import android.webkit.ValueCallback
import app.util.launchMain
import com.telrilix.securebrowser.frostweb.BrowserActivity

/**
 * Receives the path of a saved web archive and hands it on to [WebArchiveResultTask].
 */
class WebArchiveCallback(
    private val activity: BrowserActivity,
    private val resolvedPath: String,
) : ValueCallback<String> {

    override fun onReceiveValue(value: String) {
        // onReceiveValue cannot suspend, so WebArchiveResultTask runs in a coroutine started with
        // launchMain.
        launchMain(activity) {
            WebArchiveResultTask(activity, value, resolvedPath).invoke()
        }
    }
}
