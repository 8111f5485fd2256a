package app.transport

import app.scheduling.WorkScheduler
import app.storage.EventDatabase

/** Schedules uploads, through [workScheduler], for the events kept in [eventStore]. */
class TransportScheduler(@JvmField val eventStore: EventDatabase, @JvmField val workScheduler: WorkScheduler)
