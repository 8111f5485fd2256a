/*
 * Picks the API host at splash time from domains that are pinged in parallel. The pings are
 * already running as Deferreds; this block only waits for them in list order and sets
 * NetConfig.host to the first one that succeeds.
 */
package app.update

import com.drake.net.NetConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody

/**
 * Awaits the domain pings in order and takes the first domain that answers as the host of later
 * requests. A failed ping is skipped; when none answers the host stays as it was.
 */
class PollDomainTask(
    private val entries: ArrayList<Pair<String, Deferred<ResponseBody>>>,
    private val activity: BaseSplashActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Set before any waiting, so it is true even when every ping fails.
        activity.domainPolled = true
        for ((domain, ping) in entries) {
            val answered = try {
                // A later domain that answered sooner still waits behind the earlier ones, so list
                // order decides the host. The body is closed at once because only success matters.
                ping.await().close()
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            if (answered) {
                NetConfig.host = domain
                // The remaining pings are not awaited.
                return
            }
        }
    }
}
