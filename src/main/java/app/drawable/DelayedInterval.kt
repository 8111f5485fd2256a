package app.drawable

import android.os.SystemClock

/** Lets something happen at most once per [intervalMs]. */
class DelayedInterval(@JvmField val intervalMs: Long) {
    private var last = 0L

    /** True when at least [intervalMs] passed since the last time this returned true. */
    @Synchronized
    fun tryPass(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (last != 0L && now - last < intervalMs) return false
        last = now
        return true
    }
}
