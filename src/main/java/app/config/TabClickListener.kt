/*
 * Each tab has its own listener holding a fixed page index, so a click never depends on which view
 * was clicked.
 */
package app.config

import android.view.View
import com.telrilix.securebrowser.page.npv.ProxysVpnActivity

/**
 * A tab label of the proxy screen: a click turns the pager to that tab's page.
 */
class TabClickListener(private val activity: ProxysVpnActivity, private val page: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.binding.viewPager.currentItem = page
    }
}
