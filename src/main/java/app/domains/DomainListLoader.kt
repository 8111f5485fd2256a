/*
 * Gathers domain names from every asset list into one set and parses them in a single call.
 */
package app.domains

import app.base.BaseApplication
import app.domain.DomainName
import app.util.DomainAssets
import app.util.DomainParser
import java.io.IOException

class DomainListLoader(private val context: BaseApplication) {
    /**
     * Loads the domains of every list under the "domains" assets, with no locale filter (compare
     * CountryCodesLoader), and parses them together.
     */
    operator fun invoke(): List<DomainName> {
        // The LinkedHashSet drops domains found in more than one list and keeps them in first-seen
        // order.
        val urls = LinkedHashSet<String>()
        val lists = try {
            context.assets.list("domains")
        } catch (e: IOException) {
            // If the folder cannot be listed, nothing is loaded and an empty list is parsed.
            null
        }
        lists?.forEach { DomainAssets.load(context, urls, it) }
        return DomainParser.parse(urls.toList())
    }
}
