/*
 * Compares two values with Kotlin ==, which calls equals only after checking for null.
 */
package common

object ObjectEquality {
    /** Null-safe equality: two nulls are equal. */
    @JvmStatic
    fun areEqual(first: Any?, second: Any?): Boolean = first == second
}
