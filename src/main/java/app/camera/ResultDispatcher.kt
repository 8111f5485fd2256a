/*
 * Registration and delivery both go through executor, so with an executor that runs tasks in
 * order, a listener added before a dispatch call is already in the set when that dispatch runs.
 */
package app.camera

import android.hardware.camera2.TotalCaptureResult
import app.dispatch3.TaskRunnable
import java.util.concurrent.Executor

/** Hands capture results to its listeners on [executor]. */
class ResultDispatcher(@JvmField val executor: Executor) {
    @JvmField val listeners = HashSet<ResultListener>()

    fun addListener(listener: ResultListener) {
        executor.execute { listeners.add(listener) }
    }

    fun dispatch(result: TotalCaptureResult?) {
        executor.execute(TaskRunnable(20, this, result))
    }
}
