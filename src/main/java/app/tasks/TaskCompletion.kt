/*
 * Records the first outcome only: set or fail returns true once, and every later call returns
 * false without changing result or failure.
 */
package app.tasks

/** Completes a pending task with a value or a failure, once. */
class TaskCompletion {
    @JvmField var result: Any? = null
    @JvmField var failure: Exception? = null
    @JvmField var complete = false

    @Synchronized
    fun set(value: Any?): Boolean {
        if (complete) return false
        result = value
        complete = true
        return true
    }

    @Synchronized
    fun fail(exception: Exception): Boolean {
        if (complete) return false
        failure = exception
        complete = true
        return true
    }
}
