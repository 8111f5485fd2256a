/*
 * Generates a colour palette off the main thread, then tints an icon with the palette's vibrant
 * colour on the main thread. The Palette.Builder passed in supplies the image. The dispatcher's
 * kind decides whether its target is treated as an ImageView or as a SearchFragment.
 */
package app.emoji

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.AsyncTask
import android.widget.ImageView
import androidx.palette.graphics.Palette
import androidx.palette.graphics.Target
import app.dispatch3.ListenerDispatcher
import app.search.suggest.SearchFragment
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.ppa.AndroidApplication

class EmojiTintTask(
    val emojiLoader: Palette.Builder,
    val request: ListenerDispatcher
) : AsyncTask<Bitmap, Any?, Palette?>() {
    /**
     * Any exception from generate becomes null, and onPostExecute then leaves the icon's tint as
     * it was.
     */
    override fun doInBackground(vararg params: Bitmap): Palette? {
        return try {
            emojiLoader.generate()
        } catch (e: Exception) {
            null
        }
    }

    override fun onPostExecute(result: Palette?) {
        // Kind 2 tints a plain ImageView, every other kind the search fragment's icon
        when (request.kind) {
            2 -> {
                result?.let {
                    val style = result.getSwatchForTarget(Target.VIBRANT)
                    // If the palette has no vibrant swatch, the app's primaryLightColor is used as
                    // a uniform tint instead.
                    val iconTint = ColorStateList.valueOf(style?.rgb ?: AndroidApplication.instance.getColor(R.color.primaryLightColor))
                    val view = request.target as ImageView
                    view.imageTintList = iconTint
                }
            }
            else -> {
                result?.let {
                    val style = result.getSwatchForTarget(Target.VIBRANT)
                    val iconTint = ColorStateList.valueOf(style?.rgb ?: AndroidApplication.instance.getColor(R.color.primaryLightColor))
                    // Here the target must be a SearchFragment whose binding is set, or the cast
                    // or the non-null assertion throws on the main thread.
                    val view = request.target as SearchFragment
                    view.binding!!.icon.imageTintList = iconTint
                }
            }
        }
    }
}
