/*
 * Serializes navigation data with PathResolver, returning an empty string when the data is null.
 */
package app.browser.home

import app.util.PathResolver
import com.telrilix.securebrowser.model.ipa.BrowserNavData

class NavDataTextTask(private val data: BrowserNavData?) {
    suspend fun run(): String {
        val result = data?.let { PathResolver.serialize(it) }
        return result ?: ""
    }
}
