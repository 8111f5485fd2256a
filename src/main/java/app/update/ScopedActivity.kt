/*
 * Gives an activity a coroutine scope on the main dispatcher over a SupervisorJob, so one failed
 * child does not cancel its siblings.
 */
package app.update

import compat.CompatActivity
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlin.coroutines.CoroutineContext

abstract class ScopedActivity : CompatActivity(), CoroutineScope {
    final override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + scopeJob

    val scopeJob: CompletableJob = SupervisorJob()

    override fun onDestroy() {
        super.onDestroy()
        // Only the children are cancelled. scopeJob stays active, so launches after onDestroy
        // still start.
        coroutineContext.cancelChildren()
    }
}
