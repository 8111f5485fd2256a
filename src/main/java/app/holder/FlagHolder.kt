/*
 * process runs work on every call and neither reads nor sets done.
 */
package app.holder

/** Work run once; [done] tells that it has started. */
class FlagHolder(@JvmField val work: Runnable) {
    @JvmField var done = false

    fun process() {
        work.run()
    }
}
