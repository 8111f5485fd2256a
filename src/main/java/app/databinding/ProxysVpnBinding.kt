/*
 * Holds the root, the uploaded and received tab labels and a NoScrollViewPager; it does no lookup,
 * so callers pass every view in, already found.
 */
package app.databinding

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.update.Binding
import com.telrilix.securebrowser.widget.NoScrollViewPager

/**
 * Hand-written view binding for layout/activity_proxys_vpn.xml: the two tab labels and the pager.
 */
class ProxysVpnBinding(
    private val rootView: ConstraintLayout,
    @JvmField val tabUploaded: TextView,
    @JvmField val tabReceived: TextView,
    @JvmField val viewPager: NoScrollViewPager
) : Binding {
    override fun getRoot(): ConstraintLayout = rootView
}
