package app.emoji

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.AsyncTask
import android.widget.ImageView
import androidx.emoji2.text.n_2
import app.dispatch3.ListenerDispatcher
import app.search.suggest.SearchFragment

class EmojiTintTask(
    val emojiLoader: n_2,
    val request: ListenerDispatcher
) : AsyncTask<Bitmap, Any?, EmojiData?>() {
    override fun doInBackground(vararg params: Bitmap): EmojiData? {
        return try {
            // Any failure while loading yields null, and onPostExecute then leaves the existing
            // tint untouched.
            emojiLoader.a()
        } catch (e: Exception) {
            null
        }
    }

    override fun onPostExecute(result: EmojiData?) {
        // Kind 2 tints a plain ImageView, every other kind the search fragment's icon
        when (request.kind) {
            2 -> {
                result?.let {
                    val style = result.styles[TintKey.DEFAULT]
                    val iconTint = ColorStateList.valueOf(style?.color ?: R.color.primaryLightColor)
                    // The target must be an ImageView for kind 2; the cast throws otherwise.
                    val view = request.target as ImageView
                    view.imageTintList = iconTint
                }
            }
            else -> {
                result?.let {
                    val style = result.styles[TintKey.DEFAULT]
                    val iconTint = ColorStateList.valueOf(style?.color ?: R.color.primaryLightColor)
                    val view = request.target as SearchFragment
                    // The fragment's binding must still be set when this runs on the main thread;
                    // !! throws otherwise.
                    view.binding!!.icon.imageTintList = iconTint
                }
            }
        }
    }
}
