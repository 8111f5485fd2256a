/*
 * Holds the image notice dialog's root, close button and rounded image; kind is stored as given
 * and this class never reads it, and no views are looked up here.
 */
package app.databinding

import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.viewbinding.ViewBinding
import com.makeramen.roundedimageview.RoundedImageView

/**
 * Hand-written view binding for layout/dialog_image_notice.xml: close button and notice image.
 * kind tells which layout it binds (1: this one).
 */
class NoticeImageBinding(
    private val rootView: RelativeLayout,
    @JvmField val ivClose: ImageView,
    @JvmField val ivNoticeImg: RoundedImageView,
    @JvmField val kind: Int
) : ViewBinding {
    override fun getRoot(): RelativeLayout = rootView
}
