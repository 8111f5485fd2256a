package app.util

import androidx.emoji2.text.EmojiCompat

/** Hears whether the emoji metadata loaded. */
typealias LoadCallback = EmojiCompat.MetadataRepoLoaderCallback
