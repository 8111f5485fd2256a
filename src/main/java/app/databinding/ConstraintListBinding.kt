/*
 * Holds a popup list's ConstraintLayout root, the LinearLayout that takes its rows and the cancel
 * text; it does no lookup, so callers supply all three views.
 */
package app.databinding

import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * Hand-written view binding for layout/popup_common_list.xml: the row container and the cancel
 * row.
 */
class ConstraintListBinding(
    val rootView: ConstraintLayout,
    @JvmField val pageAdLists: LinearLayout,
    @JvmField val cancel: TextView
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
