package app.transport

/** Where events are sent: a backend name and its priority. */
class TransportContext(@JvmField val backendName: String, @JvmField val priority: Int = 0)
