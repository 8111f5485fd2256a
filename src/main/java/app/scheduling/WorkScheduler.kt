/*
 * A fun interface, so the scheduling step can be given as a lambda.
 */
package app.scheduling

import app.transport.TransportContext

/** Schedules an upload attempt for the events of a transport context. */
fun interface WorkScheduler {
    fun schedule(context: TransportContext, attemptNumber: Int, force: Boolean)
}
