/*
 * Keeps a camera's capture callbacks together with the executor each one is called on.
 */
package app.camera

import android.util.ArrayMap
import app.cameraimpl.CaptureListener
import java.util.concurrent.Executor

/** Capture callbacks of a camera, each with the executor it is called on. */
class CaptureCallbackRegistry {
    @JvmField val callbacks = HashSet<CaptureListener>()
    @JvmField val executors = ArrayMap<CaptureListener, Executor>()

    fun add(executor: Executor, callback: CaptureListener) {
        callbacks.add(callback)
        // Adding the same callback again keeps a single entry and replaces its executor.
        executors[callback] = executor
    }
}
