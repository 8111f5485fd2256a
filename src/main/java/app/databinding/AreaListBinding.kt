/*
 * Holds the area list screen's ConstraintLayout root and its RecyclerView; it does no lookup
 * itself, so callers pass in both views already found.
 */
package app.databinding

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** Hand-written view binding of layout/fragment_area_list.xml: the area list under a toolbar. */
class AreaListBinding(
    @JvmField val rootView: ConstraintLayout,
    @JvmField val recyclerView: RecyclerView
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
