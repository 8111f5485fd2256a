package app.util

import androidx.lifecycle.LifecycleOwner
import app.coroutine.CoroutineTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/** Starts blocks for a screen with catch and finally blocks (see [CoroutineTask]). */
object CoroutineBridge {

    /** Runs [block] on the main dispatcher; the blocks set on the returned task run after it. */
    @JvmStatic
    fun launch(owner: LifecycleOwner, block: suspend (CoroutineScope) -> Unit): CoroutineTask =
        CoroutineTask(Dispatchers.Main).launch { block(this) }

    /** Runs [block] like [launch]; set [CoroutineTask.onFinish] on the returned task to react when it ends. */
    @JvmStatic
    fun runTask(owner: LifecycleOwner, block: suspend (CoroutineScope) -> Unit): CoroutineTask = launch(owner, block)
}
