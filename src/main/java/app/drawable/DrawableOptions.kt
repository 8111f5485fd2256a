/*
 * Groups the placeholder, error and fallback images, each given as a resource ID and as a
 * Drawable.
 */
package app.drawable

import android.graphics.drawable.Drawable

data class DrawableOptions(
    var placeHolderResId: Int,
    var placeHolderDrawable: Drawable?,
    var errorResId: Int,
    var errorDrawable: Drawable?,
    var fallbackResId: Int,
    var fallbackDrawable: Drawable?
) {
    companion object {
        /**
         * A single shared instance whose var fields any holder can change.
         */
        @JvmField
        val EMPTY = DrawableOptions(0, null, 0, null, 0, null)
    }
}
