/*
 * Gives a ViewModel a main-dispatcher coroutine scope over a SupervisorJob. onCleared is final, so
 * subclasses cannot skip the cancellation.
 */
package app.update

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlin.coroutines.CoroutineContext

open class ScopedViewModel : ViewModel(), CoroutineScope {

    final override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + scopeJob

    val scopeJob: CompletableJob = SupervisorJob()
    final override fun onCleared() {
        super.onCleared()
        // Cancels running children when the ViewModel is cleared, but leaves scopeJob itself
        // uncancelled.
        coroutineContext.cancelChildren()
    }
}
