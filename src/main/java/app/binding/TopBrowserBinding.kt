/*
 * Holds the views of the top bar that is shown with a web page, so screen code can update the
 * address, the load progress and the proxy state directly. getRoot returns the outer layout, as
 * the Binding contract asks. BrowserChromeClient writes page load progress into progressBar while
 * a tab loads.
 */
package app.binding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.update.Binding

/**
 * Hand-written view binding for the top bar shown with a web page (child 1 of R.id.top_animator
 * in layout/activity_browser.xml): proxy button, address field, load progress and reload button.
 */
class TopBrowserBinding(
    @JvmField val rootView: ConstraintLayout,
    /** Opens the area dialog of the proxy (vpnClick). */
    @JvmField val vpnIcon: ImageView,
    /** The rounded box around the address. */
    @JvmField val searchBox: LinearLayout,
    @JvmField val urlField: TextView,
    /** The proxy button with its state text. */
    @JvmField val menuButton: LinearLayout,
    @JvmField val progressBar: ProgressBar,
    /** Reload, or stop while a page loads. */
    @JvmField val reloadButton: ImageView,
    @JvmField val securityIcon: ImageView,
    @JvmField val topBar: ConstraintLayout,
    /** The proxy state text. */
    @JvmField val vpnText: TextView
) : Binding {

    override fun getRoot(): ConstraintLayout = rootView
}
