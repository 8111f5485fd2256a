/*
 * Delegates to AppCompatResources, which also loads vector drawables on older Android versions.
 */
package app.logging

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources

object DrawableLoader {
    /** Loads a drawable resource, vector drawables included. */
    @JvmStatic
    fun load(context: Context, resId: Int): Drawable? = AppCompatResources.getDrawable(context, resId)
}
