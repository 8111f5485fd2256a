/*
 * Acts on dialog dismissal according to kind. Kind 0 treats the dialog as the UA dialog: if the
 * stored user agent now differs from owner.pendingTitle, it applies that agent to the first tab's
 * WebView and reloads with the progress shown. Any other kind treats the dialog as a bookmark
 * dialog and runs BookmarkSheetTask in a new main-dispatcher coroutine.
 */
package app.browser.home

import app.dialog.BookmarkDialog
import app.dialog.DialogBuilder
import app.misc.AppSettings
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.telrilix.securebrowser.frostweb.BrowserActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UaDialogCallback(
    val owner: AbstractBrowserHome,
    val kind: Int,
) : DialogLifecycleCallback<CustomDialog>() {
    override fun onDismiss(dialog: CustomDialog) {
        when (kind) {
            0 -> {
                super.onDismiss(dialog as DialogBuilder)
                val newValue = AppSettings.store.getUserAgent()
                val oldValue = owner.pendingTitle
                // Apply the changed UA to the first tab and reload it
                if (oldValue != newValue) {
                    // Only the tab at index 0 is updated; the store must be non-null and hold a
                    // BrowserTabController at index 0, or this throws.
                    val tab = BrowserActivity.tabFragmentsStore!![0] as BrowserTabController
                    tab.webView.settings.setUserAgentString(newValue)
                    tab.showLoadingProgress()
                    tab.webView.reload()
                }
            }
            else -> {
                super.onDismiss(dialog as BookmarkDialog)
                val fragment = owner
                val scope = CoroutineScope(Dispatchers.Main)
                scope.launch {
                    BookmarkSheetTask(fragment).run(this)
                }
            }
        }
    }
}
