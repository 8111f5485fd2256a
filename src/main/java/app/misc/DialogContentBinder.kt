/*
 * Fills a dialog's content view in one of four layouts, chosen by kind: a page dialog with a URL,
 * a title and a certificate action; two dialogs with one text field; and a bookmark-save dialog
 * with name, URL and folder fields. Each public constructor fixes the layout id and kind, and maps
 * its arguments onto message, detail, owner and extra. onBind then casts owner and extra back to
 * the types that constructor took. Each branch connects cancel and commit clicks to listeners that
 * hold the dialog, and posts a runnable to a text field after 300 ms.
 */
package app.misc

import android.net.http.SslCertificate
import android.text.InputFilter
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.callback.InputCallback
import app.dialog.BookmarkDialog
import app.dialog.DialogBuilder
import app.dispatch3.TaskRunnable
import app.settings.BookmarkFragment
import app.settings.BookmarkSaveClickListener
import app.settings.HistoryFragment
import app.settings.ShowKeyboardRunnable
import app.settings.SubscriptionsFragment
import app.ui.BaseActivity
import com.kongzue.dialogx.interfaces.BaseDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * Private, so kind and the runtime types of owner and extra always match; a new variant needs its
 * own constructor and its own when branch with matching casts.
 */
class DialogContentBinder private constructor(
    layoutId: Int,
    val kind: Int,
    val message: String,
    val detail: String,
    val owner: Any,
    val extra: Any?,
) : OnBindView<BaseDialog>(layoutId) {

    /**
     * Kind 0: message is the URL, detail is the title, owner is the activity and extra is a
     * certificate that may be null.
     */
    constructor(url: String, activity: BaseActivity, title: String, certificate: SslCertificate?) :
        this(2131558565, 0, url, title, activity, certificate)

    /**
     * Kind 1: message is the dialog title, detail is the initial field text and extra is the
     * InputCallback; it uses the same layout as kind 2.
     */
    constructor(title: String, fragment: SubscriptionsFragment, text: String, callback: InputCallback) :
        this(2131558440, 1, title, text, fragment, callback)

    /**
     * Kind 2: same layout as kind 1, but the owner is a BookmarkFragment and extra is a
     * two-argument function.
     */
    constructor(title: String, text: String, fragment: BookmarkFragment, callback: (Any?, Any?) -> Any?) :
        this(2131558440, 2, title, text, fragment, callback)

    /**
     * Kind 3 reaches the else branch: name goes to message, url to detail, and extra stays a
     * String.
     */
    constructor(fragment: HistoryFragment, name: String, url: String, extra: String) :
        this(2131558439, 3, name, url, fragment, extra)

    /**
     * The cast of dialog throws ClassCastException unless it is a DialogBuilder for kind 0 and a
     * BookmarkDialog for every other kind. Kind 0 uses safe calls, so missing views are skipped;
     * the other kinds use !! and throw if the layout lacks a view.
     */
    override fun onBind(dialog: BaseDialog, v: View) {
        when (kind) {

            // ── SSL certificate info dialog ───────
            0 -> {
                val dialogBuilder = dialog as DialogBuilder
                val closeView = v.findViewById<ConstraintLayout>(2131361985)
                closeView?.setOnClickListener(DialogBuilderClickListener(dialogBuilder, 0))

                val titleView = v.findViewById<TextView>(2131362595)
                val urlView = v.findViewById<TextView>(2131362596)
                val url = message
                val string = SpannableString(url)
                val activity = owner as BaseActivity
                // Colour the scheme part of the address
                if (url.startsWith("https://")) {
                    val color = ContextCompat.getColor(activity, 2131099874)
                    string.setSpan(ForegroundColorSpan(color), 0, 6, 33)
                } else if (url.startsWith("http://")) {
                    val color = ContextCompat.getColor(activity, 2131099773)
                    string.setSpan(ForegroundColorSpan(color), 0, 5, 33)
                }
                urlView?.text = string
                titleView?.text = detail
                val certificateView = v.findViewById<TextView>(2131362587)
                if (certificateView != null) {
                    // The certificate constructor is the only one that sets kind 0, so extra is
                    // always an SslCertificate (or null) here.
                    val certificate = extra as SslCertificate?
                    certificateView.setOnClickListener(ActionClickListener(activity, certificate, dialogBuilder, 0))
                }
                // Each of these four views gets its own SelectionCallbacks instance.
                v.findViewById<TextView>(2131362588)?.setOnClickListener(SelectionCallbacks())
                v.findViewById<TextView>(2131362589)?.setOnClickListener(SelectionCallbacks())
                v.findViewById<ImageView>(2131362164)?.setOnClickListener(SelectionCallbacks())
                v.findViewById<ImageView>(2131362165)?.setOnClickListener(SelectionCallbacks())
            }

            // ── Edit/title bar dialog ──────
            1 -> {
                val editDialog = dialog as BookmarkDialog
                v.findViewById<TextView>(2131362688)!!.text = message
                val fragment = owner as SubscriptionsFragment
                val string = fragment.getString(2131886468)
                val commitView = v.findViewById<TextView>(2131361937)!!
                v.findViewById<ImageView>(2131362240)!!.setImageResource(2131689503)
                val cancelView = v.findViewById<TextView>(2131361936)!!
                val text = v.findViewById<EditText>(2131362077)!!
                // An empty filter array removes any length or character filters from the layout,
                // and setLines makes the field ten lines tall.
                text.filters = arrayOf<InputFilter>()
                text.setLines(10)
                text.hint = string
                val g = detail
                // The text is only set when it is non-empty, with the cursor at its end; for
                // example, "abc" puts the selection at 3. With empty detail the hint shows
                // instead.
                if (g.length > 0) {
                    text.setText(g)
                    text.setSelection(g.length)
                }
                cancelView.setOnClickListener(DialogBuilderClickListener(editDialog, 1))
                val callback = extra as InputCallback
                // The hint string goes to the commit listener along with the field and the
                // callback.
                commitView.setOnClickListener(DialogClickListener(text, string, callback, editDialog, 1))
                // If the field is not yet attached when this is posted, View.postDelayed queues
                // the runnable until it is.
                text.postDelayed(TaskRunnable(13, fragment, text), 300L)
            }

            // ── Edit/title bar dialog ──────
            2 -> {
                val editDialog = dialog as BookmarkDialog
                v.findViewById<TextView>(2131362688)!!.text = message
                val commitView = v.findViewById<TextView>(2131361937)!!
                val cancelView = v.findViewById<TextView>(2131361936)!!
                val text = v.findViewById<EditText>(2131362077)!!
                val g = detail
                if (g.length > 0) {
                    text.setText(g)
                    text.setSelection(g.length)
                }
                // Cancel uses code 4 and commit uses code 3 here, against 1 and 1 in kind 1; these
                // codes must match the cases the listeners handle.
                cancelView.setOnClickListener(DialogBuilderClickListener(editDialog, 4))
                @Suppress("UNCHECKED_CAST")
                val callback = extra as (Any?, Any?) -> Unit
                val fragment = owner as BookmarkFragment
                commitView.setOnClickListener(DialogClickListener(text, fragment, callback, editDialog, 3))
                text.postDelayed(ShowKeyboardRunnable(fragment, text, 1), 300L)
            }

            // ── Bookmark save dialog ────────────
            else -> {
                val editDialog = dialog as BookmarkDialog
                val title = v.findViewById<TextView>(2131362688)!!
                val commitView = v.findViewById<TextView>(2131361937)!!
                val cancelView = v.findViewById<TextView>(2131361936)!!
                val folderView = v.findViewById<TextView>(2131362652)!!
                val historyActivity = owner as HistoryFragment
                // Label, parentId and folderName are reset on every bind, so a folder chosen in an
                // earlier dialog does not carry into this one.
                folderView.text = historyActivity.getString(2131886423)
                historyActivity.parentId = null
                historyActivity.folderName = folderView.text.toString()
                val folderPicker = v.findViewById<View>(2131362716)!!
                folderPicker.setOnClickListener(ActionClickListener(folderPicker, historyActivity, folderView, 4))
                val nameText = v.findViewById<EditText>(2131362077)!!
                val urlText = v.findViewById<EditText>(2131362081)!!
                val f = message
                // Unlike kinds 1 and 2, the name is set even when it is empty; selection 0 is then
                // valid.
                nameText.setText(f)
                nameText.setSelection(f.length)
                urlText.setText(detail)
                title.text = historyActivity.getString(2131886182)
                cancelView.setOnClickListener(DialogBuilderClickListener(editDialog, 5))
                // h2 is the same object as historyActivity, cast again.
                val h2 = owner as HistoryFragment
                val value = extra as String
                // extra is the String from the HistoryFragment constructor; it goes unchanged to
                // the save listener.
                commitView.setOnClickListener(BookmarkSaveClickListener(nameText, urlText, h2, value, editDialog))
                // Same 300 ms delayed post as the other edit kinds, here on the name field.
                nameText.postDelayed(TaskRunnable(15, historyActivity, nameText), 300L)
            }
        }
    }
}
