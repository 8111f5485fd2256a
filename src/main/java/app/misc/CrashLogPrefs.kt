package app.misc

import app.kvstore.KvHolder
import app.kvstore.PrimitiveKvDelegate

/**
 * Holds a single crash log, empty by default; each crash replaces it.
 */
object CrashLogPrefs : KvHolder by CrashKvStore {
    var crashLog: String by PrimitiveKvDelegate(CrashKvStore, "", 0)
    /** The crash log waiting for upload; cleared once the server has it. */
    var uploadUrl: String
        get() = crashLog
        set(value) { crashLog = value }
}
