/*
 * Wraps a ConstraintItemBinding, whose root must be a ConstraintLayout, and exposes it to adapters
 * as binding.
 */
package app.binding

import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.ConstraintItemBinding
import app.recycler.ItemViewHolder

class ConstraintItemHolder(viewBinding: ConstraintItemBinding) : ItemViewHolder(viewBinding.rootView as ConstraintLayout) {
    val binding: ConstraintItemBinding = viewBinding
}
