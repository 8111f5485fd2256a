/*
 * When run, asks the indicator to rebuild its dots through refreshDots.
 */
package app.indicator

import com.telrilix.securebrowser.dotsindicator.BaseDotsIndicator

/** Work posted to a dots indicator; kind 3 rebuilds its dots. */
class IndicatorRunnable(private val indicator: BaseDotsIndicator, private val kind: Int) : Runnable {
    override fun run() {
        indicator.refreshDots()
    }
}
