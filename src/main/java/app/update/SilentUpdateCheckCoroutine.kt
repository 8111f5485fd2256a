package app.update

/**
 * Runs [UpdateCheckBase.checkUpdate] with the flag set to false.
 */
class SilentUpdateCheckCoroutine(private val host: UpdateCheckBase) {
    /**
     * Same call as the forced variant, but passes false.
     */
    suspend operator fun invoke() {
        host.checkUpdate(false)
    }
}
