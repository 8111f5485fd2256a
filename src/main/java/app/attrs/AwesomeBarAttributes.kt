/*
 * Exposes the BrowserAwesomeBar styleable array, so the bar's attributes can be read by index.
 */
package app.attrs

import com.telrilix.securebrowser.R

/**
 * Styleable of the awesome bar: [0] highlight colour, [1] section separator height, [2] description
 * colour, [3] text colour, [4] section divider colour.
 */
object AwesomeBarAttributes {
    @JvmField
    val styleable: IntArray = R.styleable.BrowserAwesomeBar
}
