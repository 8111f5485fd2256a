/*
 * Gives the find-in-page bar one named handle on the toolbar styleable, whose entries it reads by
 * index.
 */
package styles

import com.telrilix.securebrowser.R

/**
 * Styleable of the find-in-page bar: [0] button tint, [1] hint colour, [2] text colour, [3] text
 * size, [4] result count colour, [5] result count size.
 */
object FindInPageBarAttributes {
    @JvmField
    val browserToolbar: IntArray = R.styleable.BrowserToolbar
}
