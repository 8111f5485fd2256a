package app.dispatch2

/** Holds a [value] and the [source] it came from until both are cleared. */
class ReferenceHolder(@JvmField var value: Any?, @JvmField var source: Any?)
