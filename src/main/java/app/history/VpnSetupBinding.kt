/*
 * Holds the root and the four setup views, so callers reach them without lookups. getRoot returns
 * the RelativeLayout given at construction.
 */
package app.history

import android.widget.RelativeLayout
import androidx.viewbinding.ViewBinding
import com.makeramen.roundedimageview.RoundedImageView

/**
 * Hand-written view binding for layout/layout_vpn_setup.xml, the first-run setup choice: the
 * start and reject cards with their images. kind tells which layout it binds (3: this one).
 */
class VpnSetupBinding(
    private val rootView: RelativeLayout,
    @JvmField val startImage: RoundedImageView,
    @JvmField val rejectImage: RoundedImageView,
    @JvmField val startLayout: RelativeLayout,
    @JvmField val rejectLayout: RelativeLayout,
    @JvmField val kind: Int
) : ViewBinding {
    override fun getRoot(): RelativeLayout = rootView
}
