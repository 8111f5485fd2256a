/*
 * Wraps one receiver so the screen can unregister it later; Android throws if that receiver is not
 * registered at the time.
 */
package app.browser.home

import android.content.BroadcastReceiver

/**
 * Holds a receiver the home screen registers while it follows the proxy state, so that it can be
 * unregistered when the screen is destroyed.
 */
class ProxyManager(private val receiver: BroadcastReceiver) {

    fun unregister(activity: AbstractBrowserHome) {
        activity.unregisterReceiver(receiver)
    }
}
