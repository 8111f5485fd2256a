/*
 * Holds a custom fullscreen View shown inside fullscreenLayout, together with the orientation,
 * window flags and system UI visibility that exitFullscreen writes back to the activity.
 */
package app.browser.home

import android.app.Activity
import android.view.View
import android.webkit.WebChromeClient
import android.widget.FrameLayout

class FullscreenVideoHelper(val fullscreenLayout: FrameLayout) {
    var customView: View? = null
    lateinit var customViewCallback: WebChromeClient.CustomViewCallback
    var savedWindowFlags = 0
    var savedSystemUiVisibility = 0
    var requestedOrientation = 0

    fun exitFullscreen(activity: Activity) {
        // Returns early when no custom view is held, so a second call does nothing.
        if (customView == null) return

        activity.requestedOrientation = requestedOrientation
        with(activity.window) {
            decorView.systemUiVisibility = savedSystemUiVisibility
            attributes = attributes.apply { flags = savedWindowFlags }
        }

        fullscreenLayout.apply {
            visibility = View.GONE
            removeView(customView)
        }
        // customView is cleared before onCustomViewHidden, so any call made from inside that
        // callback hits the early return.
        customView = null
        customViewCallback.onCustomViewHidden()
    }

    companion object {
        /**
         * -1 is MATCH_PARENT for both width and height.
         */
        @JvmField
        val FULLSCREEN_PARAMS = FrameLayout.LayoutParams(-1, -1)
    }
}
