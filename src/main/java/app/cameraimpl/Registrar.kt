/*
 * Registering an item twice keeps one entry in its first place, and both calls hold the instance
 * lock.
 */
package app.cameraimpl

/** Keeps every object registered with it, once each and in order. */
class Registrar {
    @JvmField val registered = LinkedHashSet<Any>()

    @Synchronized
    fun register(item: Any) {
        registered.add(item)
    }

    @Synchronized
    fun unregister(item: Any) {
        registered.remove(item)
    }
}
