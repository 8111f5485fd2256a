/*
 * Routes item clicks for two different screens by kind. Kind 0 requires the owner to be an
 * AllowlistSettingsFragment and asks for confirmation about the clicked domain. Any other kind
 * requires a DownloadListFragment owner and acts on the clicked DownloadFileInfo by its state.
 * State 3 starts the download; state 2 cancels the registered entry and runs a fresh task. If the
 * owner is the wrong type, the casts throw ClassCastException.
 */
package app.settings

import com.telrilix.securebrowser.R
import app.adapter.AdapterHelper
import app.adapter.ViewClickCallback
import android.view.View
import app.bitmap.DeployUtil
import com.telrilix.securebrowser.model.download.DownloadFileInfo
import com.telrilix.securebrowser.page.dl.DownloadListActivity
import downloader.DownloadRegistry
import app.download.DownloadListFragment
import kotlinx.coroutines.launch
import app.misc.DispatchFunction0
import app.update.BaseFragment
import app.update.DownloadStartTask
import app.update.DownloadStateUpdateTask
import app.util.FragmentUtils
import app.util.launchIO

class ListItemClickListener(private val owner: BaseFragment, private val kind: Int): ViewClickCallback {
    override fun onItemClick(adapter: AdapterHelper, view: View, position: Int) {
        when (kind) {
            0 -> {
                val allowlistSettingsFragment = owner as AllowlistSettingsFragment
                // getOrNull returns null for a position past the end, so a stale position after
                // the list shrank is ignored rather than crashing.
                val item = allowlistSettingsFragment.state.domains.getOrNull(position)
                if (!item.isNullOrBlank()) {
                    DeployUtil.confirm(
                            context = allowlistSettingsFragment.requireContext(),
                            title = allowlistSettingsFragment.getString(R.string.dialog_title_retry),
                            text = allowlistSettingsFragment.getString(R.string.tts_key_info, item),
                            fallbackAction = DispatchFunction0(allowlistSettingsFragment,3, item)
                    )
                }
            }
            else -> {
                val item = adapter.items.getOrNull(position)
                if (item != null) {
                    val item2 = item as DownloadFileInfo
                    val state = item2.state
                    val downloadListFragment = owner as DownloadListFragment
                    // The two state checks are separate ifs, not else-if, and the second one reads
                    // item2.state again instead of the local value.
                    if (3 == state) {
                        // If the fragment is detached, the activity is null and the click does
                        // nothing.
                        val activity = FragmentUtils.activityOf(downloadListFragment) as DownloadListActivity?

                        if (activity != null) {
                            launchIO(activity) { DownloadStartTask(false, activity, item2).run() }
                        }
                    }
                    if (2 == item2.state) {
                        val activity = FragmentUtils.activityOf(downloadListFragment) as DownloadListActivity?

                        if (activity != null) {
                            val downloadTask = activity.createDownloadTask(item2)
                            // The existing registry entry for this URL is cancelled before a new
                            // task for the same item is launched on the task's own scope.
                            DownloadRegistry.cancel(item2.url)
                            downloadTask.scope.launch { downloadTask.runDownloadTask() }
                            // The state update runs on IO, separately from the download coroutine,
                            // so the two are not ordered relative to each other.
                            launchIO(activity) { DownloadStateUpdateTask(item2, activity).run() }
                        }
                    }
                }
            }
        }
    }
}
