/*
 * Runs the proxy connectivity test on the IO dispatcher while a progress dialog is shown. It
 * reports success or the thrown error through showTestResult. The dialog is dismissed in finally
 * on every path, including cancellation.
 */
package app.settings

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.misc.SubscriptionState

suspend fun ProxySettingsFragment.testProxy() {
    val dialog = SubscriptionState(requireContext())
    dialog.show()
    try {
        withContext(Dispatchers.IO) { ProxyConnectionTestCoroutine(this@testProxy).run() }
        showTestResult(null)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        e.printStackTrace()
        showTestResult(e)
    } finally {
        dialog.dismiss()
    }
}
