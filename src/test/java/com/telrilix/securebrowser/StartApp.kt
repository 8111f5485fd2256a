/*
 * Each of 40 rounds gives the main looper and the real threads time, then builds whatever activity
 * the app last started. It prints the screen only when the class or the set of texts has changed,
 * and it taps the consent and setup buttons once they show. The backend's address is set both as
 * the system property and in NetClient.host before the first activity is built. After the last
 * round the runner lists the method and path of every request the backend received, then stops it.
 */
package com.telrilix.securebrowser

import android.app.Activity
import android.content.Intent
import app.net.NetClient
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.frostweb.BrowserEngine
import com.telrilix.securebrowser.page.splash.AppStartupActivity
import org.example.backend.StandInBackend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): Robolectric hosts the real AndroidApplication, AppStartupActivity is launched, and the
 * app's own code goes on from there. Each screen reached is printed with its visible texts and saved as a PNG under
 * target/screens. Where a screen waits for the user (the privacy consent), the runner taps as a first-time user would.
 * The app's backend is the stand-in server (org.example.backend.StandInBackend) on localhost; the app is pointed
 * at it through the "securebrowser.host" setting. The web engine's part for the tab's first page is played as the
 * tests' BrowserEngine does. Left out of the test run; started by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val backend = StandInBackend()
        System.setProperty("securebrowser.host", backend.start())
        NetClient.host = backend.url
        val app = RuntimeEnvironment.getApplication()
        var activity: Activity = Robolectric.buildActivity(AppStartupActivity::class.java).setup().get()
        var index = 0
        var last = ""
        repeat(40) {
            // Background work (database, network) runs on real threads: give it real time too.
            repeat(5) { Screens.idle(100); Thread.sleep(40) }
            val next: Intent? = shadowOf(app).nextStartedActivity
            if (next != null) {
                // The class is loaded by the name in the intent, so whichever activity the app
                // starts is built with that same intent.
                val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
                activity = Robolectric.buildActivity(cls, next).setup().get()
                Screens.idle(500)
                // Robolectric's WebView loads nothing: the engine's part for the page the tab opens (the home page).
                if (activity is BrowserActivity) BrowserEngine().apply { finishLoad(); stop() }
            }
            // The same texts in another order (the home's flipping marquee) are the same screen.
            val screen = activity.javaClass.name + Screens.texts(activity).toSortedSet()
            // index grows only for printed screens, so the PNG names run 00, 01, 02 without gaps.
            if (screen != last) Screens.print(activity, index++)
            last = screen
            val agree = Screens.roots(activity).firstNotNullOfOrNull { it.findViewById<android.view.View>(R.id.button_permit_connect) }
            // The button may sit in a layout that isn't showing; only a shown one is tapped.
            if (agree != null && agree.isShown) {
                println("    (tap: accept the privacy terms)")
                agree.performClick()
            }
            // The first-run setup choice: browse without the secure proxy.
            val notNow = Screens.roots(activity).firstNotNullOfOrNull { it.findViewById<android.view.View>(R.id.vpn_setup_reject) }
            // Only tapped while shown, so a hidden setup choice in the layout is left alone.
            if (notNow != null && notNow.isShown) {
                println("    (tap: not now)")
                notNow.performClick()
            }
        }
        println("backend requests: " + backend.requests.map { it.method + " " + it.path })
        backend.stop()
    }
}
