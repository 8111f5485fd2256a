package app.availability

/** An optional service feature, by name and version. */
class ServiceFeature(@JvmField val name: String, @JvmField val version: Long)
