/*
 * One process-wide string flow with no replay: late collectors miss earlier posts, and tryEmit
 * fails once 16 events wait behind a slow collector.
 */
package app.misc

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * App-wide settings events: the settings screens post the key of a changed setting ("proxy_item",
 * "adblock_item"; MiscEvents.settingChanged is this same flow), the settings list refreshes the row
 * and selects one whose title is posted, and the browser reacts through SettingsEventCollector.
 */
object AppEvents {
    @JvmStatic
    val eventFlow: MutableSharedFlow<String> = MutableSharedFlow(extraBufferCapacity = 16)
}
