/*
 * Stores each accepted value in a volatile field, so threads reading value see the latest one.
 */
package app.state

import androidx.core.util.Consumer

/** Keeps the last value it was given. */
class StateHolder : Consumer<Any?> {
    @Volatile
    @JvmField var value: Any? = null

    override fun accept(t: Any?) {
        value = t
    }
}
