/*
 * Serves as a suggestion's icon loader and always returns the provider's engine icon.
 */
package app.search2

import android.graphics.Bitmap

/** Loads the icon of a suggestion row: the provider's search engine icon (kind 0 rows, kind 1 chips). */
class ActionLambda(
    private val provider: SuggestionProvider,
    private val unused: Any?,
    private val kind: Int
) : suspend (Int, Int) -> Bitmap? {
    /**
     * Width and height are ignored, and the icon comes back at its own size.
     */
    override suspend fun invoke(width: Int, height: Int): Bitmap? = provider.searchEngine.icon
}
