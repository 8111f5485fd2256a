/*
 * Static access to ContextCompat.getDrawable for loading a drawable resource with a given context.
 */
package app.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/** Drawables from resources. */
object DrawableHelper {
    @JvmStatic
    fun getDrawable(context: Context, resId: Int): Drawable? = ContextCompat.getDrawable(context, resId)
}
