/*
 * Wraps a ConstraintListBinding, whose root must be a ConstraintLayout, and exposes it to adapters
 * as binding.
 */
package app.binding

import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.ConstraintListBinding
import app.recycler.ItemViewHolder

class ConstraintListHolder(viewBinding: ConstraintListBinding) : ItemViewHolder(viewBinding.rootView as ConstraintLayout) {
    val binding: ConstraintListBinding = viewBinding
}
