package app.feature

/**
 * A feature that supplies suggestions while it is started.
 */
interface SuggestionProvider {
    fun start()
    fun stop()
}
