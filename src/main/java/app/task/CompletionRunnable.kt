package app.task

import java.util.concurrent.Future

/** Kind 13: cancels [future] (interrupting it) once run; other kinds do nothing. */
class CompletionRunnable(@JvmField val future: Future<*>, @JvmField val kind: Int) : Runnable {
    override fun run() {
        if (kind == 13) future.cancel(true)
    }
}
