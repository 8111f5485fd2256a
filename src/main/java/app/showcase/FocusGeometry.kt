/*
 * Works out where a showcase's focus lies so callers can place content around it. When the
 * showcase has no target, the focus is centred on the screen and has zero size.
 */
package app.showcase

import me.toptas.fancyshowcase.FancyShowCaseView
import me.toptas.fancyshowcase.FocusShape
import kotlin.math.hypot

/**
 * Where a showcase's focus lies on screen: its centre, height, radius and shape, and the height
 * of the screen, worked out from the showcase's focus target.
 */
class FocusGeometry(
    @JvmField val focusCenterY: Int,
    @JvmField val focusHeight: Int,
    @JvmField val focusRadius: Int,
    @JvmField val focusShape: FocusShape,
    @JvmField val screenHeight: Int,
) {
    companion object {
        @JvmStatic
        fun of(view: FancyShowCaseView): FocusGeometry {
            val screenHeight = view.activity.resources.displayMetrics.heightPixels
            // With no target, the centre is half the screen height, the height and radius are 0,
            // and the showcase's shape is kept.
            val target = view.props.focusTarget
                ?: return FocusGeometry(screenHeight / 2, 0, 0, view.props.focusShape, screenHeight)
            val location = IntArray(2)
            target.getLocationInWindow(location)
            // Half the target's diagonal times the factor: for 60x80 the diagonal is 100, half is
            // 50, and a factor of 1.2 gives 60.
            val radius = (hypot(target.width().toDouble(), target.height().toDouble()) / 2 * view.props.focusCircleRadiusFactor).toInt()
            // The centre is relative to the window: the target's top in the window plus half its
            // height.
            return FocusGeometry(location[1] + target.height() / 2, target.height(), radius, view.props.focusShape, screenHeight)
        }
    }
}
