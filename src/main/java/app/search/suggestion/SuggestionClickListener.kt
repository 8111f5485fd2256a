/*
 * Turns a view click into one of several UI actions picked by kind, casting first and second to
 * the types that action expects, so a wrong pairing fails with a cast exception at click time.
 * Kinds 0 to 7 each have a branch. Any other kind toggles the camera scanner's flash and marks the
 * TextView selected to match the new state, and does nothing when there is no flash switch.
 */
package app.search.suggestion

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import app.background.ActionTask
import app.browser.home.AbstractBrowserHome
import app.dialog.DialogRef
import app.dialog.DialogShowAction
import app.download.DownloadDialog
import app.search.suggest.Suggestion
import app.util.FragmentIntents
import android.os.Handler
import android.os.Looper
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.FragmentParams
import com.telrilix.securebrowser.model.download.DownloadDialogRequest
import com.telrilix.securebrowser.model.ipa.BrowserNavData
import com.telrilix.securebrowser.page.scan.CameraScannerActivity
import com.telrilix.securebrowser.widget.CommonItemPopup
import com.telrilix.securebrowser.widget.CustomToolbar
import notice.dialog.ImageNoticeDialog
import util.copyUrlToClipboard

// kind selects the click action; first and second are the values that action works on.
class SuggestionClickListener(val kind: Int, val first: Any?, val second: Any?) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // Kind 0 runs the suggestion's webSuggestions callback, when set, before the selection
            // task.
            0 -> { val f = first as Suggestion; f?.webSuggestions?.invoke(); (second as ActionTask).invoke() }
            // Kind 1 dismisses the popup before reporting the TextView's current text, while kind
            // 2 reports a given string first and dismisses afterwards.
            1 -> { (first as CommonItemPopup<*>).dismiss(); (first as CommonItemPopup<*>).itemClickListener.onMenuItemClick((first as CommonItemPopup<*>).item, ((second as TextView).text.toString())) }
            2 -> { val f = first as CommonItemPopup<*>; f.itemClickListener.onMenuItemClick(f.item, (second as String)); f.dismiss() }
            // The activity's back press is used only when the toolbar has no back listener, and a
            // context that is not an Activity does nothing.
            3 -> { (first as CustomToolbar).backClickListener?.invoke() ?: ((second as Context?) as? Activity)?.onBackPressed() }
            4 -> { val c = (first as DownloadDialog).requireContext(); c.copyUrlToClipboard((second as DownloadDialogRequest).url) ; (first as DownloadDialog).dismissDialog(false, false) }
            // The page title falls back to the notice_title string when the notice or its title is
            // null.
            5 -> { val f = first as ImageNoticeDialog; val c = f.requireContext(); val t = f.noticeBean?.title ?: f.getString(R.string.notice_title); val url = (second as String); val p = FragmentParams("UrlWebviewFragment", url, t); c.startActivity(FragmentIntents.createIntent(c, p)); f.dismissAllowingStateLoss() }
            // The dialog show is posted to the main looper, so when clicked on the main thread it
            // runs after second has already been invoked.
            6 -> { (first as DialogRef?)?.let { Handler(Looper.getMainLooper()).post(DialogShowAction(it, 1)) }; (second as () -> Unit).invoke() }
            // pendingPosition is read from the mode just stored, so both fields agree before the
            // linkage activity opens.
            7 -> { val f = first as AbstractBrowserHome; f.pendingMode = (second as BrowserNavData.Mode); f.pendingPosition = f.pendingMode!!.modePosition; f.openLinkageActivity(false) }
            else -> { val ca = first as CameraScannerActivity; if(ca.flashSwitch != null){val on=ca.flashSwitch!!.isOn(); ca.flashSwitch!!.setOn(!on);((second as TextView)).isSelected = !on}  }
        }
    }
}
