/*
 * Shows a notice as a Bitmap inside an ImmersiveDialogFragment window, with a close view and, when
 * the notice carries a urlPath, a click handler on the image. onCreateView binds the views or
 * throws, onViewCreated fills them only if resource was assigned before show, and onDestroyView
 * drops the binding. show stores the current time in AppPrefs.lastNoticeShowTime.
 */
package notice.dialog

import androidx.viewbinding.ViewBindings
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentManager
import app.databinding.NoticeImageBinding
import app.listener.ItemClickListener
import app.misc.AppPrefs
import app.search.suggestion.SuggestionClickListener
import app.util.ImageLoader
import com.makeramen.roundedimageview.RoundedImageView
import com.telrilix.securebrowser.model.ipa.NoticeBean

class ImageNoticeDialog : ImmersiveDialogFragment() {
    private var binding: NoticeImageBinding? = null
    /**
     * This is not kept across recreation; if it is unset when the view is created, the dialog
     * dismisses itself instead of showing.
     */
    lateinit var resource: Bitmap
    var noticeBean: NoticeBean? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558632, container, false)
        val root = view as RelativeLayout
        // Bind the layout's views by hand, failing on the first one that is missing.
        var missingId = 2131361891
        // missingId is advanced before each lookup, so a failed lookup leaves it naming that view
        // for the exception; the first view is only checked, not kept.
        if ((ViewBindings.findChildViewById<View>(view, 2131361891) as RelativeLayout?) != null) {
            missingId = 2131362198
            val ivClose = ViewBindings.findChildViewById<View>(view, 2131362198) as ImageView?
            if (ivClose != null) {
                missingId = 2131362223
                val ivNoticeImg = ViewBindings.findChildViewById<View>(view, 2131362223) as RoundedImageView?
                if (ivNoticeImg != null) {
                    binding = NoticeImageBinding(root, ivClose, ivNoticeImg, 1)
                    return root
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A restored instance is a fresh object without resource or noticeBean, so it closes
        // rather than draw an empty dialog.
        if (savedInstanceState != null || !::resource.isInitialized) {
            dismissAllowingStateLoss()
            return
        }
        val binding = binding!!
        (binding.ivClose as ImageView).setOnClickListener(ItemClickListener(this@ImageNoticeDialog, 6))
        ImageLoader.loadImage(binding.ivNoticeImg as RoundedImageView, resource)
        noticeBean?.run {
            // Only null is tested, so an empty urlPath still gets a click listener.
            urlPath?.let {
                (binding.ivNoticeImg as RoundedImageView).setOnClickListener(
                    SuggestionClickListener(5, this@ImageNoticeDialog, it)
                )
            }
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // The tag argument is ignored and this fixed tag is always used.
        super.show(manager, "imgNoticeDialo")
        // Remember when a notice was last shown.
        AppPrefs.lastNoticeShowTime = System.currentTimeMillis()
    }
}
