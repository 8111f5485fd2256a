/*
 * Keeps an in-memory log of event strings, capped at 100. Both methods are synchronized, so
 * several threads can log and read.
 */
package app.telemetry

import android.content.Context
import app.api.ApiSettings
import app.options.ClientOptions

/**
 * Logs usage of an on-device service. Nothing leaves the device: events are kept in memory and
 * the oldest are dropped past 100.
 */
class TelemetryClient(
    @JvmField val context: Context,
    @JvmField val api: String,
    @JvmField val options: ClientOptions,
    @JvmField val settings: ApiSettings,
) {
    private val events = ArrayDeque<String>()

    @Synchronized
    fun log(event: String) {
        events.addLast(event)
        // Adding the 101st event drops the oldest one, so the log holds the latest 100.
        if (events.size > 100) events.removeFirst()
    }

    @Synchronized
    fun loggedEvents(): List<String> = events.toList()

    companion object {
        const val API = "ClientTelemetry.API"
    }
}
