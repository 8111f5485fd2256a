/*
 * Wraps a LinkedHashMap. put and remove return the previous value, or null when the key was
 * absent.
 */
package app.collection

/** A small map kept in insertion order. */
class CompactMap {
    private val map = LinkedHashMap<Any?, Any?>()

    fun get(key: Any?): Any? = map[key]

    fun put(key: Any?, value: Any?): Any? = map.put(key, value)

    fun remove(key: Any?): Any? = map.remove(key)

    val size: Int get() = map.size
}
