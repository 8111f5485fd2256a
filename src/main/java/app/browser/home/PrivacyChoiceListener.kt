/*
 * Click listener whose only handled kind is 9: it switches the screen to the loading placeholder
 * first, then starts the network check again; any other kind ignores clicks.
 */
package app.browser.home

import android.view.View

/**
 * Clicks of the home screen's state views. Kind 9 is the retry of the failed home state: the
 * loading placeholder is shown and the network check and data load run again.
 */
class PrivacyChoiceListener(private val home: AbstractBrowserHome, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (kind == 9) {
            home.showLoadingState()
            home.startNetworkCheck()
        }
    }
}
