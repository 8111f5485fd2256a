/*
 * A getter, so every read returns the AppEvents flow itself and both names share one flow.
 */
package app.misc

import kotlinx.coroutines.flow.MutableSharedFlow

/** The app's settings events ([AppEvents.eventFlow]) under the name the proxy tasks use. */
object ProxyEvents {
    val events: MutableSharedFlow<String> get() = AppEvents.eventFlow
}
