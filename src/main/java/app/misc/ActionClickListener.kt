/*
 * Handles clicks for several unrelated screens in one listener, where the integer action picks the
 * behaviour and the three untyped slots source, payload and extra are cast to whatever that
 * behaviour needs. Every branch casts its slots directly, so a listener built with the wrong
 * object types for its action fails with a ClassCastException at click time, not at construction.
 * Several branches open a new dialog or popup and then dismiss the dialog held in extra, so the
 * new one is shown before the old one closes.
 */
package app.misc

import android.content.Context
import android.net.http.SslCertificate
import android.print.PrintAttributes
import android.print.PrintManager
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseActivity
import app.base.FallbackAction
import app.bind.TextPairBindView
import app.browser.home.AbstractBrowserHome
import app.browser.home.CategoryPickerTask
import app.dialog.BookmarkDialog
import dialog.ConfirmDialog
import app.dialog.DialogBuilder
import app.dialog.DialogEventCallback
import app.model.InfoViewHolder
import app.model.SettingItemListener
import app.model.TitleItem
import app.settings.BookmarkFragment
import app.settings.CategoryPopupLauncher
import app.settings.HistoryFragment
import app.update.ActionCallback
import app.util.PathResolver
import util.ViewUtils
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.frostweb.FrostWebView
import java.text.DateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ActionClickListener(
    val source: Any?,
    val payload: Any?,
    val extra: Any?,
    val action: Int
) : View.OnClickListener {

    /**
     * Action 0 shows certificate details, 1 forwards a list-item click, 2 handles a settings row,
     * 3 and 4 open the category popup for the bookmark or history fragment, 5 opens a bookmark
     * dialog, 6 prints the page, and any other value runs the home page category picker.
     */
    override fun onClick(view: View) {
        when (action) {
            0 -> showCertificateInfo()
            1 -> handleAdapterClick()
            2 -> handleSettingClick()
            3 -> {
                val clicked = source as View
                ViewUtils.handleClick(clicked)
                // Branches 3 and 4 differ only in the fragment type and the code handed to
                // ActionCallback; in both, extra must be the TextView the callback receives, and
                // the fragment must be a coroutine scope because the popup is launched in it on
                // the main dispatcher.
                val fragment = payload as BookmarkFragment
                val context = fragment.requireContext()
                val callback = ActionCallback(10, extra as TextView, fragment)
                fragment.launch(Dispatchers.Main) { CategoryPopupLauncher(fragment, context) { callback(it) }.launch() }
            }
            4 -> {
                val clicked = source as View
                ViewUtils.handleClick(clicked)
                val fragment = payload as HistoryFragment
                val context = fragment.requireContext()
                val callback = ActionCallback(11, extra as TextView, fragment)
                fragment.launch(Dispatchers.Main) { CategoryPopupLauncher(fragment, context) { callback(it) }.launch() }
            }
            5 -> {
                val home = source as AbstractBrowserHome
                // The bind view gets extra before payload, so extra is the first string and
                // payload the second.
                val dialog = BookmarkDialog.show(TextPairBindView(home, extra as String, payload as String))
                dialog.setCancelable(true)
                dialog.setDialogLifecycleCallback(DialogEventCallback(11))
            }
            6 -> {
                val context: Context = source as BrowserActivity
                val webView = payload as FrostWebView
                // A page titled "Docs" prints as "Docs.pdf"; a null title gives "null.pdf" through
                // Kotlin's nullable string concatenation.
                val fileName = webView.title + ".pdf"
                // The service lookup is cast as nullable, so if it returns null the print call is
                // skipped but the dialog in extra is still dismissed.
                val printManager = context.getSystemService(Context.PRINT_SERVICE) as PrintManager?
                val builder = PrintAttributes.Builder()
                builder.setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                printManager?.print("Print", webView.createPrintDocumentAdapter(fileName), builder.build())
                (extra as BookmarkDialog).dismiss()
            }
            else -> {
                val clicked = source as View
                ViewUtils.handleClick(clicked)
                val home = payload as AbstractBrowserHome
                val callback = ActionCallback(12, extra as TextView, home)
                // The home object fills both of the picker task's first two arguments, and extra
                // must again be the TextView passed to the callback.
                home.launch(Dispatchers.Main) { CategoryPickerTask(home, home, callback).run() }
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun showCertificateInfo() {
        val activity = source as BaseActivity
        // A null payload is allowed and selects the alternate message with no certificate fields.
        val certificate = payload as SslCertificate?
        val string: String
        if (certificate != null) {
            val issuedTo = certificate.issuedTo
            val issuedBy = certificate.issuedBy
            // The eight format arguments go in order: issued-to common name, organization and
            // unit, then the same three for the issuer, then the not-before and not-after dates in
            // the default locale's date-time format, each through PathResolver.displayText.
            string = activity.getString(
                2131886704,
                PathResolver.displayText(issuedTo.cName),
                PathResolver.displayText(issuedTo.oName),
                PathResolver.displayText(issuedTo.uName),
                PathResolver.displayText(issuedBy.cName),
                PathResolver.displayText(issuedBy.oName),
                PathResolver.displayText(issuedBy.uName),
                PathResolver.displayText(DateFormat.getDateTimeInstance().format(certificate.validNotBeforeDate)),
                PathResolver.displayText(DateFormat.getDateTimeInstance().format(certificate.validNotAfterDate))
            )
        } else {
            string = activity.getString(2131886705)
        }
        val title = activity.getString(2131886216)
        val dialog = ConfirmDialog(string, title, FallbackAction<Any?>(2), true, null, null)
        val fragmentManager = activity.supportFragmentManager
        dialog.show(fragmentManager, "sslDialog")
        (extra as DialogBuilder).dismiss()
    }

    private fun handleAdapterClick() {
        // A null source makes the click a no-op.
        val listener = source as AdapterView.OnItemClickListener?
        if (listener != null) {
            val holder = extra as RecyclerView.ViewHolder
            // The position and id come from the holder at click time, and the parent argument is
            // passed as null, so the receiving listener must not use it.
            val position = holder.bindingAdapterPosition
            val itemId = holder.itemId
            val v = payload as View?
            listener.onItemClick(null, v, position, itemId)
        }
    }

    private fun handleSettingClick() {
        val item = source as TitleItem
        val listener = payload as SettingItemListener

        // Only rows flagged isInvokeView need the holder's itemView; for other rows extra is never
        // read and may hold anything.
        if (item.isInvokeView) {
            listener.onClick(item, (extra as InfoViewHolder).itemView)
        } else {
            listener.invoke(item)
        }
    }
}
