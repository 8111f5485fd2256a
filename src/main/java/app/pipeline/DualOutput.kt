package app.pipeline

/** An output of a two-input pipeline and the node it reports to. */
class DualOutput(@JvmField val callback: Any?)
