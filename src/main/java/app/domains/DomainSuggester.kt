package app.domains

import app.domain.DomainName
import app.image.TintedImageHelper
import app.util.HashCombiner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import java.util.Locale

abstract class DomainSuggester(val list: SuggestionList) {
    val scope = CoroutineScope(Dispatchers.IO)
    @Volatile
    var domains: List<DomainName> = emptyList()

    fun search(input: String): TintedImageHelper? {
        val locale = Locale.US
        val lowerInput = input.lowercase(locale)
        for (id in domains) {
            // also match the host with a "www." prefix
            val origin = "www." + id.host
            if (origin.startsWith(lowerInput)) {
                val tail = origin.substring(input.length)
                val suggestion = HashCombiner.combine(input, tail)
                return TintedImageHelper(lowerInput, suggestion, id.buildUrl(), list.name, domains.size)
            }
            // try without "www."
            if (id.host.startsWith(lowerInput)) {
                val tail = id.host.substring(input.length)
                val suggestion = HashCombiner.combine(input, tail)
                return TintedImageHelper(lowerInput, suggestion, id.buildUrl(), list.name, domains.size)
            }
        }
        // Null when the list is empty or no host matches.
        return null
    }
}
