/*
 * Builds codes starting at 1: a count of 3 gives [1, 2, 3] and a count of 0 gives an empty array.
 */
package app.task

/** The codes of an enum stored as numbers: 1 for the first constant, 2 for the second, and so on. */
object EnumOrdinals {
    @JvmStatic
    fun values(count: Int): IntArray = IntArray(count) { it + 1 }
}
