/*
 * Runs as a coroutine body to delete offline pages once the user confirms. LoadPagesLambda runs on
 * the IO dispatcher and its result is read as a count. A positive count reloads the secondary list
 * and may also delete the files. A zero count shows a failure toast instead. Whatever the count,
 * finishAfter decides whether the activity leaves selection mode.
 */
package app.download

import app.browser.viewmodel.SecondaryListLoader
import app.util.FragmentUtils
import app.util.withIO
import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.OfflinePage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeletePagesLambda(
    private val owner: DownloadListFragment2,
    private val deleteFiles: Boolean,
    private val pages: List<OfflinePage>,
    private val finishAfter: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        (withIO { LoadPagesLambda(owner, pages)() } as Number).toInt()
            .also { count ->
                if (count > 0) {
                    owner.getDownloadViewModel().run {
                        // The reload is launched and not awaited, so the file deletion below can
                        // run before the list has refreshed.
                        launch(Dispatchers.IO) {
                            SecondaryListLoader(this@run).load(this)
                        }
                    }
                    // Files are removed only after the database step has reported a positive
                    // count.
                    if (deleteFiles && pages.isNotEmpty()) {
                        withIO { deleteFiles(pages, owner) }
                    }
                } else {
                    Toaster.show(owner.getString(R.string.delete_failure))
                }
            }.also {
                // This runs for both branches, so a failed delete also closes the selection when
                // finishAfter is set.
                if (finishAfter) FragmentUtils.getDownloadActivity(owner)?.closeSelection()
            }
    }
}
