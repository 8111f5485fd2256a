/*
 * Holds the top bar's views as fields for direct access. It finds nothing itself, so whoever
 * builds it must pass views from the inflated layout, with the marquee typed to its RelativeLayout
 * rows and CustomMarqueeBean items.
 */
package app.binding

import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.update.Binding
import com.gongwen.marqueen.MarqueeView
import com.makeramen.roundedimageview.RoundedImageView
import com.telrilix.securebrowser.model.newhome.CustomMarqueeBean

/**
 * Hand-written view binding for the top bar of the home page (child 0 of R.id.top_animator in
 * layout/activity_browser.xml): the search field with the engine icon and the hot-site marquee.
 */
class HomepageBinding(
    @JvmField val rootView: ConstraintLayout,
    /** The icon of the current search engine. */
    @JvmField val engine: RoundedImageView,
    /** The whole bar; a tap opens the search screen. */
    @JvmField val searchField: ConstraintLayout,
    /** The search icon tinted after the engine icon's colours. */
    @JvmField val searchLabelCenter: ImageView,
    @JvmField val searchActionIcon: ImageView,
    @JvmField val marqueeView: MarqueeView<RelativeLayout, CustomMarqueeBean>,
    @JvmField val menuIcon: ImageView
) : Binding {

    /**
     * Consumers of Binding get rootView, the bar's ConstraintLayout.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
