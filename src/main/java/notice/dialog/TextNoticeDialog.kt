/*
 * Shows a text notice with title, body, close view and one action button inside an
 * ImmersiveDialogFragment window. noticeContent must be assigned before show. onCreateView binds
 * the views or throws, onViewCreated fills them from noticeContent and noticeBean, and
 * onDestroyView clears the binding. The button's label and NoticeClickListener action depend on
 * whether the notice has a URL.
 */
package notice.dialog

import androidx.viewbinding.ViewBindings
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.databinding.TextNoticeBinding
import app.misc.AppPrefs
import com.telrilix.securebrowser.R
import com.pridefen.RoundTextView
import com.telrilix.securebrowser.model.ipa.NoticeBean

class TextNoticeDialog : ImmersiveDialogFragment() {
    /**
     * This is set only between a successful onCreateView and onDestroyView; onViewCreated relies
     * on it being non-null.
     */
    private var binding: TextNoticeBinding? = null
    lateinit var noticeContent: String
    /**
     * This is optional and supplies the title and urlPath; string resources are used when it or
     * those fields are null.
     */
    var noticeBean: NoticeBean? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558679, container, false)
        val root = view as RelativeLayout
        // Bind the layout's views by hand, failing on the first one that is missing.
        var missingId = 2131362155
        // missingId is advanced before each lookup, so if, say, the content view is absent, the
        // exception names it; the first and third views are only checked, not stored.
        if ((ViewBindings.findChildViewById<View>(view, 2131362155) as ImageView?) != null) {
            missingId = 2131362198
            val ivClose = ViewBindings.findChildViewById<View>(view, 2131362198) as ImageView?
            if (ivClose != null) {
                missingId = 2131362461
                if ((ViewBindings.findChildViewById<View>(view, 2131362461) as LinearLayout?) != null) {
                    missingId = 2131362465
                    val btnAction = ViewBindings.findChildViewById<View>(view, 2131362465) as RoundTextView?
                    if (btnAction != null) {
                        missingId = 2131362638
                        val tvContent = ViewBindings.findChildViewById<View>(view, 2131362638) as TextView?
                        if (tvContent != null) {
                            missingId = 2131362688
                            val tvTitle = ViewBindings.findChildViewById<View>(view, 2131362688) as TextView?
                            if (tvTitle != null) {
                                binding = TextNoticeBinding(root, ivClose, btnAction, tvContent, tvTitle)
                                return root
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the package:type/entry name, which says more in the message than
        // the raw id.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Recreated instances lack noticeContent, so they close instead of showing an empty
        // notice.
        if (savedInstanceState != null || !::noticeContent.isInitialized) {
            dismissAllowingStateLoss()
            return
        }
        // The close view uses action 2, which only dismisses; LinkMovementMethod below lets
        // clickable spans in the content respond to taps.
        val binding = binding!!
        (binding.ivClose as ImageView).setOnClickListener(NoticeClickListener(this@TextNoticeDialog, 2))
        (binding.tvContent as TextView).movementMethod = LinkMovementMethod.getInstance()
        (binding.tvContent as TextView).text = noticeContent

        (binding.tvTitle as TextView).text = noticeBean?.title ?: getString(R.string.title_announcement)

        // let runs even when noticeBean is null, so a button is always configured. A null or empty
        // urlPath gives the known label with action 1, which only dismisses. A non-empty one gives
        // see-more with action 0, which also opens the URL.
        noticeBean?.urlPath.let { path ->
            if (path.isNullOrEmpty()) {
                (binding.btnAction as RoundTextView).text = getString(R.string.btn_known)
                (binding.btnAction as RoundTextView).setOnClickListener(NoticeClickListener(this@TextNoticeDialog, 1))
            } else {
                (binding.btnAction as RoundTextView).text = getString(R.string.see_more)
                (binding.btnAction as RoundTextView).setOnClickListener(NoticeClickListener(this@TextNoticeDialog, 0))
            }
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, "textNoticeDialo")
        // Remember when a notice was last shown.
        AppPrefs.lastNoticeShowTime = System.currentTimeMillis()
    }
}
