// Stand-in for Google Play services Tasks (com.google.android.gms.tasks), not the library itself:
// written for this project because the ML Kit stand-in hands its results over in a Task. Listeners
// are called on the main thread.
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper

fun interface OnSuccessListener<TResult> {
    fun onSuccess(result: TResult)
}

fun interface OnFailureListener {
    fun onFailure(e: Exception)
}

fun interface OnCompleteListener<TResult> {
    fun onComplete(task: Task<TResult>)
}

abstract class Task<TResult> {
    abstract fun isComplete(): Boolean

    abstract fun isSuccessful(): Boolean

    /** The result; throws when the task failed or is not complete. */
    abstract fun getResult(): TResult

    abstract fun getException(): Exception?

    abstract fun addOnSuccessListener(listener: OnSuccessListener<in TResult>): Task<TResult>

    abstract fun addOnFailureListener(listener: OnFailureListener): Task<TResult>

    abstract fun addOnCompleteListener(listener: OnCompleteListener<TResult>): Task<TResult>
}

/** Makes a task and completes it. */
class TaskCompletionSource<TResult> {

    private val impl = TaskImpl<TResult>()

    val task: Task<TResult> get() = impl

    fun setResult(result: TResult) = impl.finish(result, null)

    fun setException(e: Exception) = impl.finish(null, e)
}

internal class TaskImpl<TResult> : Task<TResult>() {

    private val main by lazy { Handler(Looper.getMainLooper()) }
    private val lock = Object()
    private var complete = false
    private var result: TResult? = null
    private var exception: Exception? = null
    private val pending = ArrayList<() -> Unit>()

    fun finish(result: TResult?, exception: Exception?) {
        val toRun: List<() -> Unit>
        synchronized(lock) {
            check(!complete) { "Task is already complete" }
            this.result = result
            this.exception = exception
            complete = true
            toRun = ArrayList(pending)
            pending.clear()
        }
        toRun.forEach { main.post(it) }
    }

    override fun isComplete(): Boolean = synchronized(lock) { complete }

    override fun isSuccessful(): Boolean = synchronized(lock) { complete && exception == null }

    @Suppress("UNCHECKED_CAST")
    override fun getResult(): TResult = synchronized(lock) {
        check(complete) { "Task is not yet complete" }
        // A failure is wrapped in a plain RuntimeException here; Play services throws
        // RuntimeExecutionException.
        exception?.let { throw RuntimeException(it) }
        result as TResult
    }

    override fun getException(): Exception? = synchronized(lock) { exception }

    private fun whenDone(action: () -> Unit) {
        val now = synchronized(lock) {
            if (!complete) pending.add(action)
            complete
        }
        if (now) main.post(action)
    }

    @Suppress("UNCHECKED_CAST")
    override fun addOnSuccessListener(listener: OnSuccessListener<in TResult>): Task<TResult> {
        whenDone { if (exception == null) listener.onSuccess(result as TResult) }
        return this
    }

    override fun addOnFailureListener(listener: OnFailureListener): Task<TResult> {
        whenDone { exception?.let { listener.onFailure(it) } }
        return this
    }

    override fun addOnCompleteListener(listener: OnCompleteListener<TResult>): Task<TResult> {
        whenDone { listener.onComplete(this) }
        return this
    }
}
