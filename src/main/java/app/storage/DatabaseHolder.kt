/*
 * Keeps one untyped slot for a pending callback; it is null when nothing waits.
 */
package app.storage

/** Holds the callback waiting for the database to be ready; it is cleared once told. */
class DatabaseHolder {
    @JvmField var pending: Any? = null
}
