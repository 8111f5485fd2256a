package app.dispatch3

import androidx.core.util.Consumer

/**
 * A `Consumer` that forwards every value to [listener], which must be set first.
 */
class ForwardingConsumer<T> : Consumer<T> {

    @JvmField
    var listener: Consumer<T>? = null

    override fun accept(value: T) {
        // A value with no listener set throws instead of being dropped.
        val current = listener ?: throw NullPointerException("Listener is not set.")
        current.accept(value)
    }
}
