/*
 * Handles taps inside TextNoticeDialog: every action dismisses the dialog. Action 0 then opens the
 * notice's urlPath, if present, via an intent from FragmentIntents, titled with the notice title
 * or the app name.
 */
package notice.dialog

import android.view.View
import app.util.FragmentIntents
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.FragmentParams

class NoticeClickListener(val fragment: TextNoticeDialog, val action: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> fragment.run {
                dismissAllowingStateLoss()
                noticeBean?.run {
                    urlPath?.let {
                        val context = requireContext()
                        val b = FragmentParams(
                            "UrlWebviewFragment",
                            it,
                            title ?: getString(R.string.app_name)
                        )
                        context.startActivity(FragmentIntents.createIntent(context, b))
                    }
                }
            }
            // Action 1 and every other value, such as the close view's 2, only dismiss.
            1 -> fragment.run {
                dismissAllowingStateLoss()
            }
            else -> fragment.run { dismissAllowingStateLoss() }
        }
    }
}
