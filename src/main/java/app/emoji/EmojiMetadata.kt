package app.emoji

import android.graphics.Typeface
import androidx.emoji2.text.MetadataRepo
import java.nio.ByteBuffer

/** An emoji font and its metadata table, as loaded from the font provider. */
class EmojiMetadata(@JvmField val typeface: Typeface, @JvmField val metadata: ByteBuffer) {
    /** The emoji2 metadata repository for this font. */
    fun toMetadataRepo(): MetadataRepo = MetadataRepo.create(typeface, metadata.duplicate())
}
