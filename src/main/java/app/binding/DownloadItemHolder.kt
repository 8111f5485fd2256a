/*
 * Wraps a DownloadItemBinding so that delegates reach the row's views through binding.
 */
package app.binding

import app.databinding.DownloadItemBinding
import app.recycler.ItemViewHolder

class DownloadItemHolder(viewBinding: DownloadItemBinding) : ItemViewHolder(viewBinding.rootView) {
    val binding: DownloadItemBinding = viewBinding
}
