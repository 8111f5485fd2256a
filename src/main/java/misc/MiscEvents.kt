/*
 * The getter returns AppEvents.eventFlow itself, so anything emitted here reaches every collector
 * of the app events flow.
 */
package misc

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Settings screens report a changed setting by its row key ("proxy_item", "adblock_item"); the
 * settings list collects these to refresh the matching row.
 */
object MiscEvents {
    @JvmStatic
    val settingChanged: MutableSharedFlow<String> get() = app.misc.AppEvents.eventFlow
}
