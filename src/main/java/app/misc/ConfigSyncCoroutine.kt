/*
 * Tries the backup domains one by one, switching the shared NetConfig.host before each fetch and
 * putting the previous host back whenever a domain fails. A failed attempt therefore leaves the
 * host as it was. Cancellation also restores the host but is rethrown, not counted as a failure,
 * and the last real failure becomes the cause of the final IOException.
 */
package app.misc

import app.browser.startup.FetchAppConfigTask
import app.update.DaoCallWrapper
import com.drake.net.NetConfig
import com.hjq.gson.factory.GsonFactory
import com.telrilix.securebrowser.model.ipa.AppConfigBean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * The config retry over backup domains. items are (domain, ping) pairs; the domains are tried in
 * order, and the first that answers its ping and serves a config becomes the API host. The config
 * is saved, and the result pairs it with its area list as JSON. Throws when no domain serves one.
 */
class ConfigSyncCoroutine(
    private val items: ArrayList<Any>,
    private val tag: Any?
) {
    suspend fun run(scope: CoroutineScope): Pair<AppConfigBean, String> {
        var lastError: Throwable? = null
        for (item in items) {
            // These casts sit outside the try, so an item that is not a (String, Deferred or null)
            // pair throws out of run instead of being skipped.
            val (domain, ping) = item as Pair<*, *>
            domain as String
            val previousHost = NetConfig.host
            try {
                (ping as Deferred<*>?)?.await()
                NetConfig.host = domain
                // The fetch runs on the IO dispatcher after the host has been switched to this
                // domain.
                val config = withContext(Dispatchers.IO) {
                    FetchAppConfigTask(DaoCallWrapper(6, System.currentTimeMillis())).run(this)
                }
                // A null config counts as no answer: the host is restored and the next domain is
                // tried, without setting lastError.
                if (config != null) {
                    DelayUtil.saveConfig(config)
                    val areasJson = config.area?.let { GsonFactory.getSingletonGson().toJson(it) }.orEmpty()
                    // The host is not restored on this path, so the domain that served the config
                    // stays in use.
                    return Pair(config, areasJson)
                }
                NetConfig.host = previousHost
            } catch (e: CancellationException) {
                NetConfig.host = previousHost
                throw e
            } catch (e: Exception) {
                NetConfig.host = previousHost
                lastError = e
            }
        }
        // If every domain returned null, or items is empty, the cause here is null.
        throw IOException("No domain served the app config", lastError)
    }
}
