package app.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object TaskLauncher {
    /**
     * Runs [block] in [owner]'s lifecycle scope; once it returns, the [LaunchedTask.onComplete]
     * set by then runs.
     */
    @JvmStatic
    fun launch(owner: LifecycleOwner, block: suspend CoroutineScope.() -> Unit): LaunchedTask {
        val task = LaunchedTask()
        // Main (not immediate): block starts on the next main-loop turn, after the caller has set onComplete.
        task.job = owner.lifecycleScope.launch(Dispatchers.Main) {
            block()
            task.onComplete?.run()
        }
        return task
    }

    class LaunchedTask {
        @JvmField var job: Job? = null
        @JvmField var onComplete: Runnable? = null
    }
}
