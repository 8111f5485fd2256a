package app.sync

/** A plain object to synchronize on; [kind] tells the locks apart. */
class Monitor(@JvmField val kind: Int)
