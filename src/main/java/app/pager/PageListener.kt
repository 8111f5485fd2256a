/*
 * Adapts ViewPager events to PageChangeHelper, passing only position and fractional offset; pixel
 * offset, selection and state changes are dropped.
 */
package app.pager

import androidx.viewpager.widget.ViewPager
import app.indicator.PageChangeHelper

/** Passes a ViewPager's scrolling on to [helper]. */
class PageListener(@JvmField val helper: PageChangeHelper) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        helper.onPageScrolled(position, positionOffset)
    }

    override fun onPageSelected(position: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}
