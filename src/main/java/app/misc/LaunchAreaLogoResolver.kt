/*
 * withContext runs AreaLogoResolver on Dispatchers.IO, so its preference reads and writes leave
 * the caller's thread, and the caller suspends until it finishes.
 */
package app.misc

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs [AreaLogoResolver] for [keyName] on the IO dispatcher. */
class LaunchAreaLogoResolver(
    val keyName: String,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val io2 = Dispatchers.IO
        val areaLogoResolver = AreaLogoResolver(keyName)
        withContext(io2, areaLogoResolver)
    }
}
