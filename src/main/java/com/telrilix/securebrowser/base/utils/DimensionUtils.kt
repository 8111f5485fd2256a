/*
 * Converts dp to pixels, reads the screen size, and rewrites display metrics so that layouts scale
 * to a fixed design width. initDensity changes both the application's and the activity's metrics
 * so that resources loaded from either agree. Call it before views are inflated, because
 * dimensions resolved earlier keep the old density.
 */
package com.telrilix.securebrowser.base.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.TypedValue

/** Screen sizes and dp conversion. */
object DimensionUtils {

    /** The width, in dp, that the layouts are designed for. */
    private const val DESIGN_WIDTH_DP = 360f

    /** dp in pixels at the context's density, rounded to the nearest pixel. */
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int =
        (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics) + 0.5f).toInt()

    /** The height of the display in pixels. */
    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** The width of the display in pixels. */
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /**
     * Scales dp so that the screen is DESIGN_WIDTH_DP wide, for the application and the activity
     * alike; text keeps the user's font scale.
     */
    @JvmStatic
    fun initDensity(activity: Activity, application: Application) {
        val appMetrics = application.resources.displayMetrics
        // The user's font scale is kept so that scaledDensity can be rebuilt; for example, 3.3
        // over 3.0 gives 1.1.
        val fontScale = appMetrics.scaledDensity / appMetrics.density
        // A 1080-pixel-wide screen gives 1080 / 360 = 3.0, so 360dp spans the full width.
        val density = appMetrics.widthPixels / DESIGN_WIDTH_DP
        for (metrics in listOf(appMetrics, activity.resources.displayMetrics)) {
            metrics.density = density
            metrics.scaledDensity = density * fontScale
            // 160 dpi is density 1.0, so density 3.0 becomes 480 dpi.
            metrics.densityDpi = (160 * density).toInt()
        }
    }
}
