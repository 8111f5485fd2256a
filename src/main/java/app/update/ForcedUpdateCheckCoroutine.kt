package app.update

/**
 * Runs [UpdateCheckBase.checkUpdate] with the flag set to true.
 */
class ForcedUpdateCheckCoroutine(private val host: UpdateCheckBase) {
    /**
     * Passes true to checkUpdate; the silent variant passes false.
     */
    suspend operator fun invoke() {
        host.checkUpdate(true)
    }
}
