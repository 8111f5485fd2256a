/*
 * Defines one unit of work whose untyped result goes back to whoever runs it.
 */
package app.task

/** A unit of work run under a guard (a lock or a database transaction); returns its result. */
interface Task {
    fun execute(): Any?
}
