package app.emoji

import androidx.emoji2.text.TypefaceEmojiRasterizer

/**
 * Told about each emoji found while text is scanned; [getResult] is what the scan yields.
 * Returning false from [handleEmoji] stops the scan.
 */
interface EmojiProcessCallback {
    fun handleEmoji(sequence: CharSequence, start: Int, end: Int, metadata: TypefaceEmojiRasterizer): Boolean

    fun getResult(): Any?
}
