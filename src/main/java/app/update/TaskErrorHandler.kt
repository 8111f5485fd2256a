/*
 * Error callback for coroutine tasks that only logs the failure at warning level. kind picks the
 * message, and the task argument is not used.
 */
package app.update

import android.util.Log
import app.coroutine.CoroutineTask

/**
 * Error blocks of background tasks, selected by kind. Kind 2 (the home page's network check)
 * records the failure; the task's finally block then shows what could be loaded.
 */
class TaskErrorHandler(private val kind: Int) : (CoroutineTask, Throwable) -> Unit {

    override fun invoke(task: CoroutineTask, error: Throwable) {
        when (kind) {
            2 -> Log.w("TaskErrorHandler", "home network check failed", error)
            else -> Log.w("TaskErrorHandler", "task $kind failed", error)
        }
    }
}
