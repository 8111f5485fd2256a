package app.options

/** Options of a service client: the name of the module it talks to. */
class ClientOptions(@JvmField val moduleName: String)
