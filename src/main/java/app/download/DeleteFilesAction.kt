/*
 * Removes the stored file of each given page through the content resolver, skipping pages with no
 * uri; an exception on one file is printed and the loop moves on to the next page.
 */
package app.download

import android.content.ContentResolver
import com.telrilix.securebrowser.model.OfflinePage

/**
 * delete files(Uri)
 */
fun deleteFiles(
    collected: List<OfflinePage>,
    fragment: DownloadListFragment2
) {
    for (item in collected) {
        val uri = item.uri
        if (uri != null) {
            val contentResolver: ContentResolver = fragment.requireContext().contentResolver
            try {
                contentResolver.delete(uri, null, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
