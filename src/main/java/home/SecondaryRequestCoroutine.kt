/*
 * Runs for as long as the settings events flow is collected, handing every event to a
 * SettingsEventCollector that is built with this scope and the browser activity.
 */
package home

import app.settings.SettingsEventCollector
import com.telrilix.securebrowser.frostweb.BrowserActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * While the browser is shown, each settings event posted on the app events ("proxy_item",
 * "change_language", "enginecreated") is handed to the browser's settings event handling.
 */
class SecondaryRequestCoroutine(
    private val events: Flow<String>,
    private val initial: Any?,
    private val activity: BrowserActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // collect suspends until the flow ends or the scope is cancelled, so this coroutine lasts
        // exactly as long as the collection.
        events.collect(SettingsEventCollector(scope, activity, 2))
    }
}
