package app.settings

import android.content.Intent
import com.telrilix.securebrowser.model.BookMarkEntity

/**
 * Kind 0 receives the bookmark list to show (an empty list shows the empty view). Kind 1 receives
 * a confirmed link and offers it to share.
 */
class ImportListDialogCallback(val fragment: BookmarkFragment, val kind: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val newBookmarks = (result as List<BookMarkEntity>?)?.toMutableList()
                fragment.run {
                    if (newBookmarks != null) {
                        contentAdapter.submitList(newBookmarks)
                        if (newBookmarks.isEmpty()) {
                            contentAdapter.setEmptyView(lazyItemsHolder.value as android.view.View)
                        }
                    } else {
                        contentAdapter.setEmptyView(lazyItemsHolder.value as android.view.View)
                    }
                }
            }
            else -> shareLink(fragment, result as String)
        }
    }
}

/**
 * Opens the system share sheet for a link; an empty link shares nothing.
 */
fun shareLink(fragment: BaseFragment, url: String) {
    if (url.isEmpty()) {
        return
    }
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, url)
    }
    fragment.startActivity(Intent.createChooser(intent, null))
}
