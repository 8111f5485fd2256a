/*
 * Gives a fragment a main-dispatcher coroutine scope over a SupervisorJob. The context is rebuilt
 * on each access, but it always wraps the same scopeJob.
 */
package app.update

import androidx.fragment.app.Fragment
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlin.coroutines.CoroutineContext

abstract class ScopedFragment : Fragment(), CoroutineScope {
    final override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + scopeJob

    val scopeJob: CompletableJob = SupervisorJob()

    override fun onDestroy() {
        super.onDestroy()
        // The job itself stays active after this, so only coroutines already running are stopped.
        coroutineContext.cancelChildren()
    }
}
