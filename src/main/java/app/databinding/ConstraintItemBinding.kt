/*
 * Wraps a list row's ConstraintLayout root so holders can take it as a ViewBinding; no child views
 * are kept.
 */
package app.databinding

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * Hand-written view binding of a list row whose root is a ConstraintLayout (ConstraintItemHolder
 * casts the root to one); the holder reads only the root.
 */
class ConstraintItemBinding(
    val rootView: ConstraintLayout
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
