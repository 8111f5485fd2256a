package util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/** Drawable lookups. */
object DrawableUtils {

    /** The drawable [resId] for the theme of [context]. */
    @JvmStatic
    fun getDrawable(context: Context, resId: Int): Drawable? = ContextCompat.getDrawable(context, resId)
}
