/*
 * Handles text from an input dialog of the subscriptions screen: it checks that the text is an
 * http(s) URL, then closes the dialog and starts AddSubscriptionTask through launchMain with the
 * fragment.
 */
package app.callback

import app.dialog.BookmarkDialog
import app.settings.AddSubscriptionTask
import app.settings.SubscriptionsFragment
import app.util.UrlUtils
import app.util.launchMain
import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R

/**
 * Receives the text typed into an input dialog of [fragment]. Kind 1 (the filter list screen's
 * input): a valid http(s) address closes the dialog and is subscribed; any other text only says it
 * is not valid.
 */
class CategoryNameCallback(
    private val fragment: SubscriptionsFragment,
    private val kind: Int
) : (String, BookmarkDialog) -> Unit {

    override fun invoke(text: String, dialog: BookmarkDialog) {
        // An invalid address only shows a toast and leaves the dialog open, so the text can be
        // corrected.
        if (!UrlUtils.isHttpUrl(text)) {
            Toaster.show(fragment.getString(R.string.url_invalid))
            return
        }
        // The dialog closes before the task starts, so it is gone while the subscription is still
        // being added.
        dialog.dismiss()
        launchMain(fragment) { with(AddSubscriptionTask(fragment, text)) { run() } }
    }
}
