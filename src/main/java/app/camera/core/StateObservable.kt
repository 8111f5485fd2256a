/*
 * Keeps each observer only once, in the order added, and adding and removing hold the instance
 * lock.
 */
package app.camera.core

/** Keeps the observers of a camera's state. */
class StateObservable {
    @JvmField val observers = LinkedHashSet<Any>()

    @Synchronized
    fun addObserver(observer: Any) {
        observers.add(observer)
    }

    @Synchronized
    fun removeObserver(observer: Any) {
        observers.remove(observer)
    }
}
