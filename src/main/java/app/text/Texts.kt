/*
 * Joins two strings, a then b, with nothing between them.
 */
package app.text

object Texts {
    @JvmStatic
    fun concat(a: String, b: String): String = a + b
}
