/*
 * Holds the splash ad's image, skip button and label as fields; it has no inflate or bind, so it
 * is built from views that were already found.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding

/**
 * Views of layout_splash_ad_image: the ad image, the skip button and the ad label.
 */
class SplashAdImageBinding(
    private val rootView: FrameLayout,
    @JvmField val adImage: ImageView,
    @JvmField val adSkip: AppCompatTextView,
    @JvmField val adLabel: TextView
) : ViewBinding {
    override fun getRoot(): View = rootView
}
