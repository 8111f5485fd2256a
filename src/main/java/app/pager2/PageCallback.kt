/*
 * The ViewPager2 counterpart of PageListener: forwards position and fractional offset, dropping
 * the pixel offset; other callbacks keep the base no-op.
 */
package app.pager2

import androidx.viewpager2.widget.ViewPager2
import app.indicator.PageChangeHelper

/** Passes a ViewPager2's scrolling on to [helper]. */
class PageCallback(@JvmField val helper: PageChangeHelper) : ViewPager2.OnPageChangeCallback() {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        helper.onPageScrolled(position, positionOffset)
    }
}
