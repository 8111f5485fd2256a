package app.browser.home

import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.UaBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.showToast

/**
 * Runs [LoadUaBeanTask] for [bean] on the IO dispatcher, then shows a toast
 * chosen by whether the returned number is positive.
 *
 * @param bean User-Agent entry to process.
 */
suspend fun AbstractBrowserHome.UaCheckToastTask(bean: UaBean) {
    // LoadUaBeanTask runs on the IO dispatcher so its work stays off the caller's thread. Only the
    // returned number comes back here.
    val result = withContext(Dispatchers.IO) { app.browser.home.LoadUaBeanTask(this@UaCheckToastTask, bean)() as Number }
    // This home must be a BrowserActivity, otherwise this cast throws.
    val context = this as BrowserActivity
    // Only a strictly positive value picks the first message. Zero and negative values show the
    // second.
    result
        .toFloat()
        .let { if (it > 0f) context.getString(R.string.ScreenshotToast_617) else context.getString(R.string.ScreenshotToast_622) }
        .let { context.showToast(it) }
}
