package app.misc

import app.kvstore.KvHolder
import app.kvstore.MmkvKvHolder

/** The store that [CrashLogPrefs] keeps the last crash log in. */
object CrashKvStore : KvHolder by MmkvKvHolder("crash_log", null)
