package app.browser.home

import androidx.lifecycle.lifecycleScope
import app.coroutine.CoroutineTask
import kotlinx.coroutines.launch

/**
 * Callbacks of the home network check. Kind 0 is its finally block: whatever the check gave, the
 * home list is then loaded (or the failed / empty state shown).
 */
class NetworkCheckCallbacks(
    private val home: AbstractBrowserHome,
    private val kind: Int
) : (CoroutineTask, Throwable?) -> Unit {

    override fun invoke(task: CoroutineTask, error: Throwable?) {
        when (kind) {
            0 -> home.lifecycleScope.launch { ListLoadTask(home).run() }
            else -> Unit
        }
    }
}
