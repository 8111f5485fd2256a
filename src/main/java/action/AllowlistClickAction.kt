/*
 * Closes the input dialog first and then passes the entered text to the settings fragment's
 * addDomain.
 */
package action

import app.dialog.BookmarkDialog
import app.settings.AllowlistSettingsFragment

/**
 * The confirm action of the allowlist's input dialog (kind 2): the dialog closes and the entered
 * site is added to the allowlist.
 */
class AllowlistClickAction(private val fragment: AllowlistSettingsFragment, private val kind: Int) : (String, BookmarkDialog) -> Unit {
    override fun invoke(text: String, dialog: BookmarkDialog) {
        dialog.dismiss()
        // The text is added exactly as typed.
        fragment.addDomain(text)
    }
}
