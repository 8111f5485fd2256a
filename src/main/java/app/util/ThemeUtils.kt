package app.util

import android.content.Context
import android.util.TypedValue
import androidx.core.content.ContextCompat

/** Reads colours and styles from the current theme. */
object ThemeUtils {
    /** The colour the theme gives [attr], or the colour resource [fallbackColor] when it has none. */
    @JvmStatic
    fun resolveColor(context: Context, attr: Int, fallbackColor: Int): Int {
        val value = TypedValue()
        if (context.theme.resolveAttribute(attr, value, true)) {
            return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
        }
        return ContextCompat.getColor(context, fallbackColor)
    }

    /**
     * Applies the style that the theme gives [attr] on top of the context's theme. When the theme
     * has no such style nothing changes, and [fallbackColor] stays the colour used by the views.
     */
    @JvmStatic
    fun applyTheme(context: Context, attr: Int, fallbackColor: Int) {
        val value = TypedValue()
        if (context.theme.resolveAttribute(attr, value, true) && value.type == TypedValue.TYPE_REFERENCE) {
            context.theme.applyStyle(value.resourceId, true)
        }
    }
}
