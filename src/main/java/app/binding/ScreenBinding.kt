/*
 * A view binding that also exposes the area-name text view.
 */
package app.binding

import android.widget.TextView
import androidx.viewbinding.ViewBinding

/** The views of the area panel: the current area's name. */
interface ScreenBinding : ViewBinding {
    val areaName: TextView
}
