/*
 * Holds the browser screen's views as fields for direct access. It finds nothing itself, so
 * whoever builds it must pass views from the inflated layout. The child index of bottomFlipper and
 * topFlipper chooses which bar shows, and subActivityWindow is itself a binding, not a view.
 */
package app.binding

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ViewSwitcher
import androidx.constraintlayout.widget.ConstraintLayout
import app.update.Binding
import com.telrilix.securebrowser.base.widget.ShadowCardView
import com.telrilix.securebrowser.widget.findinpage.FindInPageBar
import com.telrilix.securebrowser.widget.floatingview.DragFloatActionButton

/**
 * Hand-written view binding for layout/activity_browser.xml, the browser screen. The two
 * switchers hold the home bar as child 0 and the web-page bar as child 1.
 */
class MainBinding(
    @JvmField val rootView: ConstraintLayout,
    /** R.id.animator: the bottom bars. */
    @JvmField val bottomFlipper: ViewSwitcher,
    /** R.id.drag_float_action_button: the round bookmark button shown after a page loads. */
    @JvmField val circleButton: DragFloatActionButton,
    @JvmField val findInPageBar: FindInPageBar,
    /** R.id.main_activity_window: the card over the home page while a web page is shown. */
    @JvmField val emptyView: ShadowCardView,
    @JvmField val rootContainer: FrameLayout,
    /** R.id.sub_activity_window: the home page content. */
    @JvmField val subActivityWindow: SubWindowBinding,
    /** R.id.rl_phone: the dark mask laid over the screen in night or incognito mode. */
    @JvmField val imgmask: ImageView,
    /** R.id.top_animator: the top bars. */
    @JvmField val topFlipper: ViewSwitcher
) : Binding {

    /**
     * Consumers of Binding get rootView, the screen's ConstraintLayout.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
