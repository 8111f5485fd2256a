/*
 * Resource ids, not colour values, for bar icons; resolve them with a context before drawing.
 */
package app.misc

import com.telrilix.securebrowser.R

/** Colour resources of the bar icons and texts: on the incognito bars and on the normal ones. */
object ThemeColors {
    @JvmField
    val incognitoColor: Int = R.color.bar_icon_incognito

    @JvmField
    val normalColor: Int = R.color.bar_icon_normal
}
