/*
 * Drops every message and posted runnable once the page is finishing or destroyed, because
 * dispatchMessage is the one entry point for both.
 */
package app.browser.startup

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.telrilix.securebrowser.page.LinkageRecyclerViewActivity

/**
 * The main-thread handler of the navigation-site page: it runs posted work only while the page
 * is not finishing, so a late callback cannot touch a closed screen.
 */
class StartupHandler(private val activity: LinkageRecyclerViewActivity) : Handler(Looper.getMainLooper()) {
    override fun dispatchMessage(msg: Message) {
        if (activity.isFinishing || activity.isDestroyed) return
        super.dispatchMessage(msg)
    }
}
