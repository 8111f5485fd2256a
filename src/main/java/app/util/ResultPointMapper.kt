/*
 * Scales a point from image pixels to view pixels, using the drawn bounds when they are known.
 */
package app.util

import android.graphics.Point
import android.graphics.Rect

/**
 * Maps a point of an analysed image onto the view that shows it.
 */
object ResultPointMapper {
    /**
     * With bounds (the image's drawn area in the view) the point is scaled into it; otherwise the
     * image is taken to fill the whole view.
     */
    @JvmStatic
    fun map(x: Int, y: Int, imgW: Int, imgH: Int, viewW: Int, viewH: Int, bounds: Rect?): Point {
        // An image without a positive size cannot be scaled, so the point is returned unchanged.
        if (imgW <= 0 || imgH <= 0) return Point(x, y)
        if (bounds != null && bounds.width() > 0 && bounds.height() > 0) {
            // Multiplies before dividing, so integer truncation costs less than a pixel: an image
            // of 1000x500, bounds (0,100,500,350) and point (200,100) give (100,150).
            return Point(
                bounds.left + x * bounds.width() / imgW,
                bounds.top + y * bounds.height() / imgH
            )
        }
        return Point(x * viewW / imgW, y * viewH / imgH)
    }
}
