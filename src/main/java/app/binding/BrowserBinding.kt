/*
 * Holds the views of the page bar as fields for direct access. It does no lookup itself, so
 * whoever builds it must pass views from the inflated layout.
 */
package app.binding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.update.Binding

/**
 * Hand-written view binding for the bottom bar shown with a web page (child 1 of R.id.animator in
 * layout/activity_browser.xml).
 */
class BrowserBinding(
    @JvmField val rootView: LinearLayout,
    @JvmField val bottomBar: LinearLayout,
    @JvmField val homeIcon: ImageView,
    /** Night / day mode switch. */
    @JvmField val modeIcon: ImageView,
    /** Opens the tab switcher; the tab count is drawn over it. */
    @JvmField val tabsIcon: ImageView,
    @JvmField val backButton: ImageView,
    @JvmField val forwardButton: ImageView,
    @JvmField val menuIcon: ImageView,
    @JvmField val tabCount: TextView
) : Binding {

    /**
     * Consumers of Binding get the outer rootView, not bottomBar.
     */
    override fun getRoot(): LinearLayout = rootView
}
