/*
 * An immutable padding record in start and end terms; it can be copied or read from a view.
 */
package app.listeners

import android.view.View

/** A view's padding as it was before any insets were added. */
class InsetsSnapshot(@JvmField val start: Int, @JvmField val top: Int, @JvmField val end: Int, @JvmField val bottom: Int) {
    constructor(other: InsetsSnapshot) : this(other.start, other.top, other.end, other.bottom)

    constructor(view: View) : this(view.paddingStart, view.paddingTop, view.paddingEnd, view.paddingBottom)
}
