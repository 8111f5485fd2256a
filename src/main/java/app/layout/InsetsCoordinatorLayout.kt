/*
 * Adds two public fields to CoordinatorLayout. Nothing in this class reads or writes them, so
 * whatever applies the insets must set them.
 */
package app.layout

import android.content.Context
import android.util.AttributeSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.WindowInsetsCompat

/**
 * A CoordinatorLayout that keeps the last window insets it was given and whether it draws a
 * status bar background behind them.
 */
open class InsetsCoordinatorLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : CoordinatorLayout(context, attrs) {
    var mLastInsets: WindowInsetsCompat? = null
    var mDrawStatusBarBackground = false
}
