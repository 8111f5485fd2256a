/*
 * Wraps a Kotlin function as a Java Consumer; accept hands each element straight to action.
 */
package app.misc

import java.util.function.Consumer

/** A Kotlin action handed to java.util.stream as a [Consumer]. */
class ConsumerAdapter(val kind: Int, val action: (Any?) -> Unit) : Consumer<Any?> {
    override fun accept(t: Any?) = action(t)
}
