package app.emoji

import android.content.Context
import androidx.emoji2.text.EmojiCompat
import app.dispatch3.ActionRunnable
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/** Loads the emoji metadata of the default emoji font on a background thread of its own. */
class BackgroundEmojiLoader(@JvmField val context: Context) : EmojiCompat.MetadataRepoLoader {
    override fun load(loaderCallback: EmojiCompat.MetadataRepoLoaderCallback) {
        val executor = ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, LinkedBlockingDeque())
        executor.allowCoreThreadTimeOut(true)
        executor.execute(ActionRunnable(this, loaderCallback, executor, 4))
    }
}
