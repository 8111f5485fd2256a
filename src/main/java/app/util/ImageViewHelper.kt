/*
 * Helpers for notice icons and for finding the on-screen rectangle of an ImageView's picture.
 */
package app.util

import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.widget.ImageView
import com.telrilix.securebrowser.R

/** Shared looks of small icons. */
object ImageViewHelper {
    /**
     * Gives a notice row's icon its look by the notice's style: style "1" (the default) shows the
     * bell, any other style shows no icon.
     */
    @JvmStatic
    fun applyStyle(icon: ImageView, style: String) {
        if (style == "1") {
            icon.setImageResource(R.drawable.ic_bell_notification)
            icon.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the icon takes no space in the row.
            icon.visibility = View.GONE
        }
    }

    /**
     * Where the image view draws its picture, in the view's coordinates; null when it shows no
     * picture.
     */
    @JvmStatic
    fun bounds(imageView: ImageView): Rect? {
        val drawable = imageView.drawable ?: return null
        val rect = RectF(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
        // The image matrix scales and moves the picture inside the padded area, so the padding is
        // added afterwards; e.g. a 100x50 picture scaled by 2 with 10 left and 20 top padding maps
        // to (10, 20, 210, 120).
        imageView.imageMatrix.mapRect(rect)
        rect.offset(imageView.paddingLeft.toFloat(), imageView.paddingTop.toFloat())
        val result = Rect()
        rect.round(result)
        return result
    }
}
