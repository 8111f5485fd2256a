/*
 * Completes once, through a shared finish step: set, setException and cancel each record their
 * outcome under lock, and the first call wins while later calls return false. Blocking get waits
 * on the same lock, and report turns the stored state into a value, a CancellationException or an
 * ExecutionException.
 */
package app.futures

import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * A future that is completed once from outside (value, failure or cancellation). Listeners added
 * with [addListener] run on their executor once it is done, or at once if it already is.
 */
class ResultFuture : Future<Any?> {
    private val lock = Object()
    private var done = false
    private var cancelled = false
    private var value: Any? = null
    private var error: Throwable? = null
    private val listeners = ArrayList<Pair<Runnable, Executor>>()

    fun set(result: Any?): Boolean = finish { value = result }

    fun setException(throwable: Throwable): Boolean = finish { error = throwable }

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean = finish { cancelled = true }

    /**
     * Listeners are copied and cleared inside the lock but run after it, so no executor runs while
     * the lock is held, and the list cannot change while it is walked.
     */
    private fun finish(update: () -> Unit): Boolean {
        val toRun: List<Pair<Runnable, Executor>>
        synchronized(lock) {
            // A second completion is ignored: set(1) followed by cancel(true) keeps the value 1,
            // and cancel returns false.
            if (done) return false
            update()
            done = true
            toRun = ArrayList(listeners)
            listeners.clear()
            // Wakes every thread that is blocked in get.
            lock.notifyAll()
        }
        toRun.forEach { (runnable, executor) -> executor.execute(runnable) }
        return true
    }

    fun addListener(listener: Runnable, executor: Executor) {
        synchronized(lock) {
            // Checking done and adding the listener under one lock means each listener is either
            // queued before finish copies the list or run here.
            if (!done) {
                listeners.add(listener to executor)
                return
            }
        }
        executor.execute(listener)
    }

    override fun isCancelled(): Boolean = synchronized(lock) { cancelled }

    override fun isDone(): Boolean = synchronized(lock) { done }

    override fun get(): Any? {
        synchronized(lock) {
            while (!done) lock.wait()
        }
        return report()
    }

    override fun get(timeout: Long, unit: TimeUnit): Any? {
        // The deadline is fixed once, so an early wakeup only shortens the remaining wait: with a
        // 100 ms timeout and 30 ms gone, about 70 ms remain.
        val end = System.nanoTime() + unit.toNanos(timeout)
        synchronized(lock) {
            while (!done) {
                val left = end - System.nanoTime()
                if (left <= 0) throw TimeoutException()
                TimeUnit.NANOSECONDS.timedWait(lock, left)
            }
        }
        return report()
    }

    private fun report(): Any? {
        if (cancelled) throw CancellationException("Future was cancelled")
        error?.let { throw ExecutionException(it) }
        return value
    }

    override fun toString(): String = "ResultFuture@" + Integer.toHexString(hashCode()) +
        (if (!isDone) "[pending]" else if (cancelled) "[cancelled]" else "[done]")

    companion object {
        @JvmStatic
        fun immediate(result: Any?): ResultFuture = ResultFuture().also { it.set(result) }

        @JvmStatic
        fun failed(throwable: Throwable): ResultFuture = ResultFuture().also { it.setException(throwable) }
    }
}
