/*
 * Adds a layout inflater to the marquee adapter, taken from the context once at construction.
 */
package app.misc

import android.content.Context
import android.view.LayoutInflater
import app.marquee.MarqueeAdapter

/** The marquee factory of the home top bar: item views are inflated with [inflater]. */
class MarqueeItemAdapter(context: Context) : MarqueeAdapter() {

    val inflater: LayoutInflater = LayoutInflater.from(context)
}
