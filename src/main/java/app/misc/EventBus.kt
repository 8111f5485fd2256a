/*
 * Gives Java callers AppEvents.eventFlow as a field; it is the same flow object, not a copy.
 */
package app.misc

import kotlinx.coroutines.flow.MutableSharedFlow

/** The app's events (a changed setting by its row key, e.g. "proxy_item"), for Java callers. */
object EventBus {
    @JvmField
    val events: MutableSharedFlow<String> = AppEvents.eventFlow
}
