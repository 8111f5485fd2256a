/*
 * Calls the listener once per invocation: true when AppCompat's default night mode is
 * MODE_NIGHT_YES, false for any other mode, follow-system included.
 */
package common

import androidx.appcompat.app.AppCompatDelegate
import kotlinx.coroutines.CoroutineScope

/**
 * Hands the listener whether the app runs in night mode (the default night mode is MODE_NIGHT_YES).
 */
class ListenerCoroutine(
    private val listener: (Any?) -> Any?,
    private val initial: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        listener(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
    }
}
