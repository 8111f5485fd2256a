/*
 * Builds the value for one kind each time it is invoked, so every call creates a new adapter or
 * view or shows a new dialog. Kinds 0 and 1 return something the fragment keeps. Kind 2 and any
 * other kind act right away and return Unit. The menu's first item runs SettingsFragmentAction
 * kind 3. The second item asks for a URL and then starts an AddSubscriptionTask through
 * launchMain.
 */
package app.settings

import adapter.SubscriptionAdapter
import androidx.appcompat.app.AlertDialog
import app.bitmap.DeployUtil
import app.util.launchMain
import com.hjq.toast.Toaster
import com.kongzue.dialogx.dialogs.CustomDialog
import com.telrilix.securebrowser.R
import dialog.InputDialogBinder

/**
 * The lazy values and toolbar actions of the filter list screen, by kind: 0 the list adapter, 1
 * the empty-list view, 2 the help message, 3 the menu (refresh all lists, add a list by URL).
 */
class SubscriptionsAction<T>(private val fragment: SubscriptionsFragment, private val kind: Int) : () -> T {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T {
        // Kinds other than 0 and 1 give Unit, so callers asking for them should take T as Unit.
        val result: Any = when (kind) {
            0 -> SubscriptionAdapter()
            1 -> DeployUtil.createDialog(fragment.requireContext(), fragment.getString(R.string.no_filter_lists))
            2 -> {
                DeployUtil.showMessageDialog(
                    fragment.requireContext(),
                    fragment.getString(R.string.subscriptions_help),
                    fragment.getString(R.string.subscriptions)
                ) { Unit }
                Unit
            }
            else -> {
                showMenu()
                Unit
            }
        }
        // The cast is unchecked, so a kind that does not match T fails only where the caller uses
        // the value as T.
        return result as T
    }

    private fun showMenu() {
        val labels = arrayOf(
            fragment.getString(R.string.refresh_all_lists),
            fragment.getString(R.string.add_filter_list)
        )
        // which is the index of the tapped label: 0 refreshes every list, and any other index adds
        // a list.
        AlertDialog.Builder(fragment.requireContext())
            .setItems(labels) { _, which ->
                if (which == 0) refreshAll() else addByUrl()
            }
            .show()
    }

    /**
     * Starts an update of every listed subscription and reloads the list after a jittered wait.
     */
    private fun refreshAll() {
        // Creates a kind 3 SettingsFragmentAction and invokes it at once.
        SettingsFragmentAction(fragment, 3)()
    }

    /**
     * Asks for a filter list URL; a valid http(s) URL is subscribed and shown in the list.
     */
    private fun addByUrl() {
        // Without a filter engine no dialog is shown; the engine is not otherwise used here.
        fragment.getFilterEngine() ?: return
        val dialog = CustomDialog.show(
            InputDialogBinder(fragment.getString(R.string.add_filter_list), "", fragment) { input ->
                val url = input.trim()
                if (!app.util.UrlUtils.isHttpUrl(url)) {
                    Toaster.show(fragment.getString(R.string.url_invalid))
                    return@InputDialogBinder
                }
                launchMain(fragment) { with(AddSubscriptionTask(fragment, url)) { run() } }
            }
        )
        // Lets the user close the dialog without entering a URL.
        dialog.setCancelable(true)
    }
}
