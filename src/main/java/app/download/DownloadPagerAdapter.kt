/*
 * A ViewPager adapter for two tab sets. The constructor picks the type: 0 gives the three download
 * tabs and 1 gives the two proxy tabs. The title list sets both the page count and the page
 * titles. getItem builds new fragments. instantiateItem and destroyItem keep fragments mapped by
 * position so callers can reach the live pages.
 */
package app.download

import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import android.view.ViewGroup
import androidx.fragment.app.FragmentStatePagerAdapter
import app.config.AreaListFragment
import app.settings.ProxySettingsFragment
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.page.dl.DownloadListActivity
import com.telrilix.securebrowser.page.npv.ProxysVpnActivity

class DownloadPagerAdapter : FragmentStatePagerAdapter {
    // 0: download list tabs, 1: proxy/VPN tabs
    private val type: Int
    /**
     * Holds only pages that are currently instantiated. A position whose page was destroyed is
     * absent, so get returns null for it.
     */
    val fragments = SparseArray<Fragment>()
    private val titles: List<String>

    constructor(activity: ProxysVpnActivity, fm: FragmentManager) : super(fm) {
        type = 1
        this.titles =
            listOf(
                activity.getString(R.string.proxy_tab_areas),
                activity.getString(R.string.proxy_tab_proxies),
            )
    }

    constructor(activity: DownloadListActivity, fm: FragmentManager) : super(fm) {
        type = 0
        this.titles =
            listOf(
                activity.getString(R.string.download_tab_downloading),
                activity.getString(R.string.download_tab_downloaded),
                activity.getString(R.string.download_tab_offline),
            )
    }

    override fun destroyItem(
        container: ViewGroup,
        position: Int,
        any: Any,
    ) {
        // Both types take the same path: the page is destroyed and its position is dropped from
        // fragments.
        when (type) {
            0 -> {
                super.destroyItem(container, position, any)
                fragments.remove(position)
            }

            else -> {
                super.destroyItem(container, position, any)
                fragments.remove(position)
            }
        }
    }

    /**
     * Gives 3 for the download tabs and 2 for the proxy tabs.
     */
    override fun getCount(): Int =
        when (type) {
            0 -> {
                titles.size
            }

            else -> {
                titles.size
            }
        }

    /**
     * A position past the end of titles throws.
     */
    override fun getPageTitle(position: Int): CharSequence? =
        when (type) {
            0 -> {
                titles[position]
            }

            else -> {
                titles[position]
            }
        }

    override fun instantiateItem(
        container: ViewGroup,
        position: Int,
    ): Fragment =
        when (type) {
            0 -> {
                // The parent may return a fragment restored from saved state rather than one from
                // getItem, so recording it here covers both cases.
                super.instantiateItem(container, position).let {
                    it as Fragment
                    fragments.put(position, it)
                    it
                }
            }

            else -> {
                super.instantiateItem(container, position).let {
                    it as Fragment
                    fragments.put(position, it)
                    it
                }
            }
        }

    override fun getItem(d0: Int): Fragment =
        when (type) {
            0 -> {
                // Position 2 is the offline tab. Positions 0 and 1 reuse DownloadListFragment,
                // with listType set to the position, so position 1 gets listType 1.
                if (2 == d0) {
                    DownloadListFragment2()
                } else {
                    DownloadListFragment().apply {
                        listType = d0
                    }
                }
            }

            else -> {
                // Position 0 is AreaListFragment; every other position is a ProxySettingsFragment.
                if (d0 == 0) {
                    AreaListFragment()
                } else {
                    ProxySettingsFragment()
                }
            }
        }
}
