/*
 * Holds the home bar's views as fields. It finds nothing itself, so whoever builds it must pass
 * views from the inflated layout.
 */
package app.binding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.update.Binding

/**
 * Hand-written view binding for the bottom bar of the home page (child 0 of R.id.animator in
 * layout/activity_browser.xml).
 */
class HomeBarBinding(
    @JvmField val rootView: LinearLayout,
    @JvmField val bottomBar: LinearLayout,
    /** Opens the bookmarks. */
    @JvmField val bookmarkIcon: ImageView,
    /** Night / day mode switch. */
    @JvmField val modeIcon: ImageView,
    /** Opens the area dialog of the proxy (vpnClick). */
    @JvmField val vpnIcon: ImageView,
    @JvmField val menuIcon: ImageView,
    @JvmField val tabCount: TextView
) : Binding {

    /**
     * Consumers of Binding get the outer rootView, not bottomBar.
     */
    override fun getRoot(): LinearLayout = rootView
}
