/*
 * Wraps a Kotlin function as a java.util.function Predicate, forwarding each test call to it
 * unchanged.
 */
package app.misc

import java.util.function.Predicate

/** A Kotlin test handed to java.util.stream as a [Predicate]. */
class PredicateAdapter(val kind: Int, val test: (Any?) -> Boolean) : Predicate<Any?> {
    override fun test(t: Any?): Boolean = test.invoke(t)
}
