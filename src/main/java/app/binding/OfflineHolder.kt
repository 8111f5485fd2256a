/*
 * Wraps an offline page row's generated view binding so the list adapter can reach the row's
 * views.
 */
package app.binding

import app.databinding.DownloadItemBinding
import app.recycler.ItemViewHolder

/** A row of the offline page list. */
class OfflineHolder(viewBinding: DownloadItemBinding) : ItemViewHolder(viewBinding.rootView) {
    val binding: DownloadItemBinding = viewBinding
}
