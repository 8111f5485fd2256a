/*
 * Re-posts the current allowlist settings to the same LiveData so observers redraw; with no value
 * set nothing happens, and a non-mutable LiveData skips the re-post.
 */
package app.pages

import androidx.lifecycle.MutableLiveData
import androidx.viewbinding.ViewBinding

/**
 * After a domain left the allowlist: the settings are handed to the page's observers again so
 * the list redraws without it.
 */
class AllowlistRemovedTask(
    private val page: AllowlistPage,
    private val binding: ViewBinding?
) {
    suspend fun run() {
        val settings = page.adblockSettings.value ?: return
        (page.adblockSettings as? MutableLiveData)?.value = settings
        binding?.root?.invalidate()
    }
}
