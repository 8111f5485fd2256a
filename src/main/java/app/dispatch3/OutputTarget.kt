/*
 * Holds one output surface and remembers who took it and on which executor, so a later close
 * request can reach them.
 */
package app.dispatch3

import android.view.Surface
import androidx.core.util.Consumer
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference

/**
 * One output of a surface processor. The surface is handed out by [obtainSurface]; [requestClose]
 * tells the consumer given there, on its executor, that the output should now be closed.
 */
class OutputTarget(@JvmField val surface: Surface) {
    @JvmField val consumerRef = AtomicReference<Consumer<Any?>?>()
    @JvmField var executor: Executor? = null
    @JvmField var closed = false

    /**
     * Calling again replaces the executor and consumer that later close requests use.
     */
    fun obtainSurface(executor: Executor, listener: Consumer<Any?>): Surface {
        this.executor = executor
        consumerRef.set(listener)
        return surface
    }

    /**
     * Does nothing until obtainSurface has supplied an executor.
     */
    fun requestClose() {
        executor?.execute(TaskRunnable(this, consumerRef))
    }

    /**
     * Clears the consumer reference that the task posted by requestClose is handed.
     */
    fun close() {
        closed = true
        consumerRef.set(null)
    }
}
