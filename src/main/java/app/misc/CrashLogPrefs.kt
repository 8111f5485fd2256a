package app.misc

import app.kvstore.KvHolder
import app.kvstore.PrimitiveKvDelegate

/**
 * Holds a single crash log, empty by default; each crash replaces it.
 */
object CrashLogPrefs : KvHolder by CrashKvStore {
    var crashLog: String by PrimitiveKvDelegate(CrashKvStore, "", 0)
}
