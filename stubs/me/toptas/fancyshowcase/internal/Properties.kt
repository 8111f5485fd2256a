// Stand-in for FancyShowCaseView (me.toptas.fancyshowcase), not the library itself: written for
// this project. What a showcase shows and how it behaves.
package me.toptas.fancyshowcase.internal

import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import me.toptas.fancyshowcase.DismissListener
import me.toptas.fancyshowcase.FocusShape
import me.toptas.fancyshowcase.OnViewInflateListener

/** The view a showcase puts its focus on. */
interface IFocusedView {
    fun width(): Int

    fun height(): Int

    fun getLocationInWindow(location: IntArray)
}

/** Focus on a real view. */
class FocusedView(private val view: View) : IFocusedView {
    override fun width(): Int = view.width

    override fun height(): Int = view.height

    override fun getLocationInWindow(location: IntArray) = view.getLocationInWindow(location)
}

class Properties {
    var title: String? = null
    var titleStyle: Int = 0
    var titleSize: Int = -1
    var titleSizeUnit: Int = TypedValue.COMPLEX_UNIT_SP
    var titleGravity: Int = Gravity.CENTER
    var autoTextPosition: Boolean = true

    /** Id under which the showcase is remembered as shown; null shows it every time. */
    var fancyId: String? = null

    var focusTarget: IFocusedView? = null
    var focusShape: FocusShape = FocusShape.CIRCLE
    var focusCircleRadiusFactor: Double = 1.0
    var roundRectRadius: Int = 20
    var focusBorderColor: Int = Color.TRANSPARENT
    var focusBorderSize: Float = 0f
    var focusAnimationEnabled: Boolean = true
    var focusAnimationMaxValue: Int = 20
    var focusAnimationStep: Int = 1

    var backgroundColor: Int = Color.parseColor("#DD335075")

    /** Layout of the custom view (0: a plain title). */
    var customViewRes: Int = 0
    var viewInflateListener: OnViewInflateListener? = null
    var dismissListener: DismissListener? = null

    var closeOnTouch: Boolean = true
    /** Touches on the focused area reach the view below. */
    var touchOnFocusEnabled: Boolean = false
    /** Every touch reaches the views below. */
    var passTouchesThrough: Boolean = false
    var fitsSystemWindows: Boolean = false

    /** Wait before the showcase appears, in milliseconds. */
    var delayMillis: Long = 0

    /** Length of the showcase's enter and exit animations, in milliseconds. */
    var animationDuration: Int = 400
}

class AndroidProperties {
    var typeface: Typeface? = null
    var spannedTitle: CharSequence? = null
    var enterAnimation: Animation? = null
    var exitAnimation: Animation? = null
}
