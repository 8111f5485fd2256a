/*
 * Holds an immutable engine list that load replaces as a whole. engines is volatile, so readers on
 * other threads see either the old list or the new one. Lookup is by exact name, with the first
 * engine as fallback. A locale-change receiver registered on the application context triggers
 * reloads.
 */
package app.search.suggest

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import app.vpn.VpnResultReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Keeps the list of search engines and picks the one in use. The list is built again in scope
 * when the device language changes (see registerForLocaleUpdates).
 */
class SearchEngineManager {

    /**
     * SupervisorJob keeps one failed reload from cancelling the whole scope.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @Volatile
    var engines: List<SearchEngine> = defaultEngines()
        private set

    /** Builds the engine list again. */
    fun load(context: Context) {
        engines = defaultEngines()
    }

    /** The engine named name, or the first engine when no engine has that name. */
    fun getDefaultEngine(context: Context, name: String): SearchEngine =
        engines.firstOrNull { it.name == name } ?: engines.first()

    /** Reloads the engines whenever the device language changes. */
    fun registerForLocaleUpdates(context: Context) {
        // Registered on the application context, so the receiver is not tied to any single
        // activity; each call adds another receiver.
        ContextCompat.registerReceiver(
            context.applicationContext,
            VpnResultReceiver(this, 2),
            IntentFilter(Intent.ACTION_LOCALE_CHANGED),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    companion object {
        /**
         * Yahoo has no suggestion template, so its supportsSuggestions is false. Google comes
         * first, so getDefaultEngine returns it for an unknown name.
         */
        private fun defaultEngines(): List<SearchEngine> = listOf(
            SearchEngine(
                "Google",
                "https://www.google.com/search?q={searchTerms}",
                "https://www.google.com/complete/search?client=firefox&q={searchTerms}"
            ),
            SearchEngine(
                "Bing",
                "https://www.bing.com/search?q={searchTerms}",
                "https://www.bing.com/osjson.aspx?query={searchTerms}"
            ),
            SearchEngine(
                "DuckDuckGo",
                "https://duckduckgo.com/?q={searchTerms}",
                "https://ac.duckduckgo.com/ac/?q={searchTerms}&type=list"
            ),
            SearchEngine("Yahoo", "https://search.yahoo.com/search?p={searchTerms}")
        )
    }
}
