package app.persistence

import app.transport.TransportContext

/** An event as stored: its row id, where it goes and the event itself. */
class PersistedEvent(@JvmField val id: Long, @JvmField val transportContext: TransportContext, @JvmField val event: TransportEvent)
