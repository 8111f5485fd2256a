/*
 * Each call to iterator() starts again at index 0, so the sequence can be iterated more than once.
 */
package util

import org.json.JSONArray

/** The elements of a JSON array in order, as a sequence (JSON null stays JSONObject.NULL). */
class JsonArraySequence(private val array: JSONArray) : Sequence<Any?> {
    override fun iterator(): Iterator<Any?> = object : Iterator<Any?> {
        private var index = 0

        // The length is read on every check, so elements appended during iteration are still
        // reached.
        override fun hasNext(): Boolean = index < array.length()

        override fun next(): Any? {
            // Stepping past the end throws, as the Iterator contract requires.
            if (!hasNext()) throw NoSuchElementException()
            return array.opt(index++)
        }
    }
}
