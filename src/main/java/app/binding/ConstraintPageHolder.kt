/*
 * Has the same shape as ConstraintListHolder: it wraps a ConstraintListBinding with a
 * ConstraintLayout root, as a separate holder type.
 */
package app.binding

import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.ConstraintListBinding
import app.recycler.ItemViewHolder

class ConstraintPageHolder(viewBinding: ConstraintListBinding) : ItemViewHolder(viewBinding.rootView as ConstraintLayout) {
    val binding: ConstraintListBinding = viewBinding
}
