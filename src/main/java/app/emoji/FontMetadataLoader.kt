package app.emoji

import android.content.Context
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat

/**
 * Loads the emoji font of [request] from its font provider. [callback] hears the outcome; the
 * callback is read and changed under [lock].
 */
class FontMetadataLoader(@JvmField val context: Context, @JvmField val request: FontRequest) {
    @JvmField val lock = Any()
    @JvmField var callback: Callback? = null

    interface Callback {
        fun onLoaded(metadata: EmojiMetadata)

        fun onFailed(throwable: Throwable)
    }

    /** Asks the provider for the font; a provider error is thrown as RuntimeException. */
    fun fetchFont(): FontsContractCompat.FontInfo {
        val result = FontsContractCompat.fetchFonts(context, null, request)
        if (result.statusCode != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            throw RuntimeException("fetchFonts failed (" + result.statusCode + ")")
        }
        val fonts = result.fonts
        if (fonts.isNullOrEmpty()) throw RuntimeException("fetchFonts failed (empty result)")
        return fonts[0]
    }

    /** Drops the callback once loading has ended. */
    fun cleanUp() {
        synchronized(lock) { callback = null }
    }
}
