/*
 * Reads the rounded-background attributes once, at construction, and keeps them in fields that
 * callers may change later. Nothing is drawn until update(), which builds a new GradientDrawable
 * from the current fields and sets it as the view's background. Any change to a colour, width or
 * radius therefore shows only after another update(). The shape flags are fixed once read, and
 * update() does not use them.
 */
package round

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import com.telrilix.securebrowser.R

/**
 * Draws the rounded background of the Round* views from their rv_* attributes: fill and stroke
 * colours, stroke width, one radius for all corners or one per corner, and shape flags the views
 * read in onLayout/onMeasure (circle, a rounded side, square). update() applies the current values.
 */
class RoundViewDelegate(private val view: View, private val context: Context, attrs: AttributeSet) {

    /**
     * Missing attributes default to transparent colours and zero sizes, so an unstyled view gets
     * an invisible background with square corners.
     */
    var backgroundColor: Int
    var strokeColor: Int
    var strokeWidth: Float
    var radius: Float
    var topLeftRadius: Float
    var topRightRadius: Float
    var bottomLeftRadius: Float
    var bottomRightRadius: Float
    val isCircle: Boolean
    val isLeftRounded: Boolean
    val isRightRounded: Boolean
    val isBottomRounded: Boolean
    val isTopRounded: Boolean
    val isSquare: Boolean

    init {
        // The TypedArray is only valid until recycle(), so every attribute must be read before the
        // recycle() call at the end of this block.
        val a = context.obtainStyledAttributes(attrs, R.styleable.RoundViewDelegate)
        backgroundColor = a.getColor(R.styleable.RoundViewDelegate_rv_backgroundColor, Color.TRANSPARENT)
        strokeColor = a.getColor(R.styleable.RoundViewDelegate_rv_strokeColor, Color.TRANSPARENT)
        // getDimension already converts the XML unit to pixels, so these values need no scaled().
        strokeWidth = a.getDimension(R.styleable.RoundViewDelegate_rv_strokeWidth, 0f)
        radius = a.getDimension(R.styleable.RoundViewDelegate_rv_radius, 0f)
        topLeftRadius = a.getDimension(R.styleable.RoundViewDelegate_rv_topLeftRadius, 0f)
        topRightRadius = a.getDimension(R.styleable.RoundViewDelegate_rv_topRightRadius, 0f)
        bottomLeftRadius = a.getDimension(R.styleable.RoundViewDelegate_rv_bottomLeftRadius, 0f)
        bottomRightRadius = a.getDimension(R.styleable.RoundViewDelegate_rv_bottomRightRadius, 0f)
        isCircle = a.getBoolean(R.styleable.RoundViewDelegate_rv_isCircle, false)
        isLeftRounded = a.getBoolean(R.styleable.RoundViewDelegate_rv_isLeftRounded, false)
        isRightRounded = a.getBoolean(R.styleable.RoundViewDelegate_rv_isRightRounded, false)
        isBottomRounded = a.getBoolean(R.styleable.RoundViewDelegate_rv_isBottomRounded, false)
        isTopRounded = a.getBoolean(R.styleable.RoundViewDelegate_rv_isTopRounded, false)
        isSquare = a.getBoolean(R.styleable.RoundViewDelegate_rv_isSquare, false)
        a.recycle()
    }

    /** dp to px: 10 on a density-2 screen gives 20.5, so rounding up from half a pixel. */
    fun scaled(dp: Float): Float = dp * context.resources.displayMetrics.density + 0.5f

    /** Sets the view's background to the rounded shape of the current values. */
    fun update() {
        val drawable = GradientDrawable()
        drawable.setColor(backgroundColor)
        // A width of 0 skips setStroke, so strokeColor then has no effect. A positive width is
        // truncated to whole pixels, so 1.7 becomes 1.
        if (strokeWidth > 0f) {
            drawable.setStroke(strokeWidth.toInt(), strokeColor)
        }
        // If any one corner radius is above 0, per-corner mode is used and radius is ignored. For
        // example, radius 8 with only topLeftRadius 4 gives corners 4, 0, 0, 0, and three corners
        // come out square.
        if (topLeftRadius > 0f || topRightRadius > 0f || bottomLeftRadius > 0f || bottomRightRadius > 0f) {
            // GradientDrawable takes an x and a y radius for each corner, in the order top-left,
            // top-right, bottom-right, bottom-left. So each value appears twice, and the bottom
            // pair lists right before left.
            drawable.cornerRadii = floatArrayOf(
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius
            )
        } else {
            drawable.cornerRadius = radius
        }
        // A new drawable replaces the old one on every call; nothing is reused between calls.
        view.background = drawable
    }
}
