/*
 * Plain holder of a drawable's state-based tint colours and blend mode; either field may stay
 * null.
 */
package app.tint

import android.content.res.ColorStateList
import android.graphics.PorterDuff

/** A tint to apply to a drawable: colours by state and the blend mode. */
class TintSpec {
    @JvmField var tintList: ColorStateList? = null
    @JvmField var tintMode: PorterDuff.Mode? = null
}
