package app.browser.home

import android.view.View

/**
 * The retry of the failed home state: the loading placeholder is shown and the network check
 * and data load run again.
 */
class RetryClickListener(private val home: AbstractBrowserHome) : View.OnClickListener {

    override fun onClick(v: View?) {
        home.showLoadingState()
        home.startNetworkCheck()
    }
}
