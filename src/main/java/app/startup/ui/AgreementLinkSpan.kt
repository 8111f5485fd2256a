/*
 * Marks a span of text as a link that opens a bundled HTML page in a new activity, passed as
 * FragmentParams for UrlWebviewFragment: link type 0 opens the privacy policy and every other
 * value the user agreement. When drawn, the link takes its color from isPressed and loses its
 * underline.
 */
package app.startup.ui

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.util.FragmentIntents
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.FragmentParams
import com.telrilix.securebrowser.page.splash.AppStartupActivity

class AgreementLinkSpan(
    private val normalColor: Int,
    private val pressedColor: Int,
    private val activity: AppStartupActivity,
    private val linkType: Int
) : ClickableSpan() {

    /**
     * Set from outside and only read when the span is redrawn, so a change shows at the next draw.
     */
    var isPressed = false

    override fun onClick(widget: View) {
        when (linkType) {
            0 -> {
                val title = activity.getString(R.string.title_privacy_policy)
                val options = FragmentParams(
                    "UrlWebviewFragment",
                    "file:///android_asset/privacy_policy.html",
                    title
                )
                activity.startActivity(FragmentIntents.createIntent(activity, options))
            }
            else -> {
                val title = activity.getString(R.string.title_user_agreement)
                val options = FragmentParams(
                    "UrlWebviewFragment",
                    "file:///android_asset/user_agreement.html",
                    title
                )
                activity.startActivity(FragmentIntents.createIntent(activity, options))
            }
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        // Super applies the default link color and underline first, so the two lines after it must
        // follow it to override both.
        super.updateDrawState(ds)
        ds.color = if (isPressed) pressedColor else normalColor
        ds.isUnderlineText = false
    }
}
