/*
 * Defines one unit of work whose untyped result goes back to the runner.
 */
package app.storage.sync

/** Work run as one step against the event database; returns its result. */
interface TransactionTask {
    fun execute(): Any?
}
