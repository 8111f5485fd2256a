package app.persistence

/** One name/value pair stored with an event. */
class EventMetadata(@JvmField val name: String, @JvmField val value: String)
