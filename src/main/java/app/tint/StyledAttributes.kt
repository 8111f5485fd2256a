/*
 * Wraps a TypedArray so color lists resolve through AppCompatResources, falling back to the
 * TypedArray itself. Get one through obtain and recycle it when done, since recycle hands back the
 * TypedArray.
 */
package app.tint

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.appcompat.content.res.AppCompatResources

/** Styled attributes whose colour lists are loaded the AppCompat way (themed colour lists too). */
class StyledAttributes(private val context: Context, @JvmField val typedArray: TypedArray) {

    fun getColorStateList(index: Int): ColorStateList? {
        if (typedArray.hasValue(index)) {
            // A resource id of 0 means an inline value such as a literal color, which is then read
            // from the TypedArray directly.
            val resId = typedArray.getResourceId(index, 0)
            if (resId != 0) {
                // If AppCompat resolves nothing, the TypedArray is read below instead.
                AppCompatResources.getColorStateList(context, resId)?.let { return it }
            }
        }
        return typedArray.getColorStateList(index)
    }

    fun recycle() = typedArray.recycle()

    companion object {
        // Passes 0 as the default style resource, so only defStyleAttr supplies defaults.
        @JvmStatic
        fun obtain(context: Context, attrs: AttributeSet?, styleable: IntArray, defStyleAttr: Int): StyledAttributes =
            StyledAttributes(context, context.obtainStyledAttributes(attrs, styleable, defStyleAttr, 0))
    }
}
