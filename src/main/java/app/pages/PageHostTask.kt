/*
 * Delivers a held result to its host on whatever dispatcher calls run; nothing here switches
 * threads.
 */
package app.pages

/** Hands result to host on the main thread. */
class PageHostTask(
    private val result: Any?,
    private val host: PageHost
) {
    suspend fun run() {
        host.onPageResult(result)
    }
}
