package app.util

/** Counts state changes. */
class StateTracker {
    @JvmField var changes = 0

    fun record() {
        changes++
    }
}
