package app.emoji

import androidx.emoji2.text.TypefaceEmojiRasterizer
import androidx.emoji2.text.TypefaceEmojiSpan

/** Makes the span that draws one emoji. */
class EmojiSpanFactory {
    fun createSpan(metadata: TypefaceEmojiRasterizer): TypefaceEmojiSpan = TypefaceEmojiSpan(metadata)
}
