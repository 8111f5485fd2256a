/*
 * Reports through UriUtils whether a page's file exists, and returns null when the page has no
 * uri.
 */
package app.download

import app.util.UriUtils
import com.telrilix.securebrowser.model.OfflinePage

/**
 * 检查页面对应的文件是否存在, 没有uri时返回null.
 */
suspend fun checkFileExists(item: Any?, fragment: DownloadListFragment2): Boolean? {
    val uri = (item as OfflinePage).uri
    return if (uri != null) {
        UriUtils.exists(fragment.requireContext(), uri)
    } else {
        null
    }
}
