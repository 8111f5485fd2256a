/*
 * Decides from pairwise distances whether scan results are too crowded to tap one by one.
 */
package app.util

import android.content.Context
import android.graphics.Point

/**
 * Decides how several scan results are offered.
 */
object ScanResultChecker {
    /**
     * True when the result points are too close to tap one by one (two of them nearer than a 48 dp
     * touch target); the results are then shown together in an annotated picture.
     */
    @JvmStatic
    fun isBatch(context: Context, points: List<Point>): Boolean {
        if (points.size < 2) return false
        // 48 dp in pixels, e.g. 132 at density 2.75; squared distances are compared, so no square
        // root is needed.
        val minDistance = 48 * context.resources.displayMetrics.density
        for (i in points.indices) {
            for (j in i + 1 until points.size) {
                val dx = (points[i].x - points[j].x).toFloat()
                val dy = (points[i].y - points[j].y).toFloat()
                // Stops at the first close pair.
                if (dx * dx + dy * dy < minDistance * minDistance) return true
            }
        }
        return false
    }
}
