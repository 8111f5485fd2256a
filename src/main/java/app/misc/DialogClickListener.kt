/*
 * Backs the confirm buttons of several dialogs, with the integer action choosing which input is
 * checked and what runs on success. The source is usually the EditText being read, but for actions
 * 4 and 6 it is the browser activity. The first, second and third slots are cast per action, and
 * the two secondary constructors only reorder their arguments into those slots. Most branches
 * report a rejected input with a toast and leave the dialog open; some dismiss it here, while
 * others pass it to a callback or task that takes over closing it.
 */
package app.misc

import android.net.http.SslCertificate
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import app.browser.home.AbstractBrowserHome
import app.browser.home.BookmarkSaveCoroutine
import app.browser.home.SaveWebArchiveTask
import app.dialog.BookmarkDialog
import app.dialog.DialogBuilder
import app.download.DownloadListFragment
import app.download.RenameDownloadTask
import app.settings.BookmarkFragment
import app.ui.DialogOptions
import app.util.PathResolver
import app.util.UrlUtils
import app.util.launchMain
import com.hjq.toast.Toaster
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.frostweb.FrostWebView
import com.telrilix.securebrowser.model.BookMarkEntity
import com.telrilix.securebrowser.model.download.DownloadFileInfo
import java.net.URI
import java.net.URISyntaxException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Click handler shared by several dialogs; [action] selects which behaviour runs.
 */
class DialogClickListener(
    val source: KeyEvent.Callback,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val action: Int
) : View.OnClickListener {

    /**
     * Maps to first = function, second = message, third = dialog, so actions 1 and 2 find their
     * callback in first and their empty-input message in second.
     */
    constructor(text: EditText, message: String?, function: Function2<String, BookmarkDialog, Unit>, dialog: BookmarkDialog, action: Int) :
            this(text, function, message, dialog, action)

    /**
     * Maps to first = function1, second = objRef (the input type), third = bookmarkDialog and
     * fixes the action at 0.
     */
    constructor(editText: EditText, function1: (String) -> Unit, bookmarkDialog: BookmarkDialog, objRef: String?, editTextDialog: EditTextDialog?) :
            this(editText, function1, objRef, bookmarkDialog, 0)

    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View) {
        // Only action 2 assigns this, with the host parsed from the entered text.
        var host: String? = null
        when (this.action) {
            0 -> {
                val text = (source as EditText).text.toString()
                val onConfirm = first as (String) -> Unit
                val dialog = third as BookmarkDialog
                // Empty input skips all validation and is confirmed as is.
                if (text.isEmpty()) {
                    onConfirm(text)
                    dialog.dismiss()
                } else {
                    val inputType = second as String?
                    if (inputType != null) {
                        // The "ip" type is confirmed without any format check.
                        if (inputType == "ip") {
                            onConfirm(text)
                            dialog.dismiss()
                        } else if (inputType == "port") {
                            // The pattern must match the whole text and accepts 1 to 65535 with no
                            // leading zeros: "65535" matches via the 6553[0-5] branch, while "0",
                            // "080" and "65536" do not.
                            if (Regex("([1-9]|[1-9]\\d{1,3}|[1-5]\\d{4}|6[0-4]\\d{3}|65[0-4]\\d{2}|655[0-2]\\d|6553[0-5])")
                                    .matches(text)) {
                                val port = text.toInt()
                                // On success the early return skips the toast; a failed pattern or
                                // range check falls through to it.
                                if (port in 1 until 65536) {
                                    onConfirm(text)
                                    dialog.dismiss()
                                    return
                                }
                            }
                            Toaster.show("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u7aef\u53e3")
                        }
                    } else {
                        onConfirm(text)
                        dialog.dismiss()
                    }
                }
            }
            1 -> {
                // The text is trimmed twice, by trimIndent and then trim; the dialog is not
                // dismissed here but handed to the callback with the stripped text.
                val trimmed = (source as EditText).text.toString().trimIndent()
                if (trimmed.isEmpty()) {
                    Toaster.show(second as String?)
                } else {
                    val strippedString = trimmed.trim()
                    (first as Function2<String, BookmarkDialog, Unit>).invoke(strippedString, third as BookmarkDialog)
                }
            }
            2 -> {
                val trimmed = (source as EditText).text.toString().trimIndent()
                val defaultMessage = second as String?
                if (trimmed.isEmpty()) {
                    Toaster.show(defaultMessage)
                } else {
                    val trimmedStr = trimmed.trim()
                    try {
                        val uri = URI(trimmedStr)
                        host = if (uri.host != null) uri.host else trimmedStr
                    } catch (e: URISyntaxException) {
                        // Not a valid URI: host stays null
                    }
                    // A null or blank host shows the same message as empty input; on success the
                    // callback gets the full trimmed text, not just the host.
                    if (host == null || host.isBlank()) {
                        Toaster.show(defaultMessage)
                    } else {
                        (first as Function2<String, BookmarkDialog, Unit>).invoke(trimmedStr, third as BookmarkDialog)
                    }
                }
            }
            3 -> {
                val trimmed = (source as EditText).text.toString().trimIndent()
                if (trimmed.isEmpty()) {
                    // Same flow as action 1, except the empty-input message comes from a fragment
                    // string and the callback is in second.
                    Toaster.show((first as BookmarkFragment).getString(2131886184))
                } else {
                    val strippedString = trimmed.trim()
                    (second as Function2<String, BookmarkDialog, Unit>).invoke(strippedString, third as BookmarkDialog)
                }
            }
            4 -> {
                val activity = source as BrowserActivity
                val url = second as String
                val webView = first as FrostWebView
                // The archive task runs in a coroutine and the dialog is dismissed right away,
                // without waiting for the save to finish.
                launchMain(activity) { SaveWebArchiveTask(activity, webView, url).invoke() }
                (third as BookmarkDialog).dismiss()
            }
            5 -> {
                val title = (source as EditText).text.toString().trimIndent()
                val urlText = first as EditText
                val urlInput = urlText.text.toString().trimIndent()
                val home = second as AbstractBrowserHome
                // The title is checked first, then the URL text, then the resolved URL; the first
                // failure shows its toast and stops.
                if (title.isEmpty()) {
                    urlText.requestFocus()
                    Toaster.show(home.getString(2131886192))
                } else if (urlInput.isEmpty()) {
                    Toaster.show(home.getString(2131886193))
                    urlText.requestFocus()
                } else {
                    // The raw input is resolved before validation, so the check and the saved
                    // bookmark both use the resolved form; the dialog closes only after the save
                    // coroutine has been launched.
                    val url = PathResolver.resolveUrl(urlInput)
                    if (!UrlUtils.isValidUrl(url)) {
                        Toaster.show(home.getString(2131886632))
                    } else {
                        val entity = BookMarkEntity(home.pendingSize, url, title)
                        home.launch(Dispatchers.Main) { BookmarkSaveCoroutine(home, entity).run() }
                        (third as BookmarkDialog).dismiss()
                    }
                }
            }
            6 -> {
                val activity = source as BrowserActivity
                // The info dialog is anchored to the activity's root view with zero left and top
                // margins.
                val baseView = activity.binding.rootView
                val url = second as String
                val title = third as String
                val certificate = first as SslCertificate?
                val builder = DialogBuilder.build(DialogContentBinder(url, activity, title, certificate))
                builder.setDialogLifecycleCallback(DialogOptions())
                builder.setCancelable(true)
                builder.backgroundColor = ContextCompat.getColor(activity, 2131100582)
                // The offsets are set after refreshUI() and before the dialog is anchored to the
                // main layout.
                builder.refreshUI()
                builder.setBaseViewMarginLeft(0)
                builder.setBaseViewMarginTop(0)
                builder.setAlignBaseView(baseView)
                builder.show()
            }
            else -> {
                val targetText = (source as EditText).text.toString()
                // Empty input is silently ignored and leaves the dialog open.
                if (targetText.isNotEmpty()) {
                    val fragment = first as DownloadListFragment
                    // A name beginning with a dot, such as ".hidden", is rejected with a toast.
                    if (targetText.startsWith(".")) {
                        Toaster.show(fragment.getString(2131886631))
                    } else {
                        val info = second as DownloadFileInfo
                        val dialog = third as BookmarkDialog
                        // Entering the current name closes the dialog without starting a rename.
                        if (targetText == info.name) {
                            dialog.dismiss()
                        } else {
                            // The dialog is handed to the rename task instead of being dismissed
                            // here.
                            launchMain(fragment) { RenameDownloadTask(info, targetText, fragment, dialog).run() }
                        }
                    }
                }
            }
        }
    }
}
