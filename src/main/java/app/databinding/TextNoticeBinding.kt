/*
 * Holds the text notice dialog's root, close image, rounded action button, content and title
 * texts; it does no lookup, so callers pass every view in already found.
 */
package app.databinding

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.pridefen.RoundTextView

/**
 * Hand-written view binding for layout/dialog_text_notice.xml: close button, action button,
 * content and title.
 */
class TextNoticeBinding(
    @JvmField val rootView: RelativeLayout,
    @JvmField val ivClose: ImageView,
    @JvmField val btnAction: RoundTextView,
    @JvmField val tvContent: TextView,
    @JvmField val tvTitle: TextView
) : ViewBinding {
    override fun getRoot(): RelativeLayout = rootView
}
