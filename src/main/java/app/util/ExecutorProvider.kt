/*
 * Hands out executors bound to the main looper, all sharing one Handler that is created on first
 * use.
 */
package app.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

object ExecutorProvider {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** Runs tasks on the main thread: at once when already there, otherwise posted. */
    @JvmStatic
    fun mainThread(): Executor = Executor { command ->
        if (Looper.myLooper() == Looper.getMainLooper()) command.run() else mainHandler.post(command)
    }
}
