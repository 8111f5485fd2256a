/*
 * Wraps a TextNoticeBinding, whose root view must be a RelativeLayout or the cast fails.
 */
package app.binding

import android.widget.RelativeLayout
import app.databinding.TextNoticeBinding
import app.recycler.ItemViewHolder

class RelativeItemHolder(viewBinding: TextNoticeBinding) : ItemViewHolder(viewBinding.rootView as RelativeLayout) {
    val binding: TextNoticeBinding = viewBinding
}
