package com.telrilix.securebrowser

import android.app.Activity
import android.content.Intent
import com.telrilix.securebrowser.page.splash.AppStartupActivity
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
 * Left out of the test run; started by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        var activity: Activity = Robolectric.buildActivity(AppStartupActivity::class.java).setup().get()
        var index = 0
        var last = ""
        repeat(40) {
            Screens.idle(500)
            val next: Intent? = shadowOf(app).nextStartedActivity
            if (next != null) {
                val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
                activity = Robolectric.buildActivity(cls, next).setup().get()
                Screens.idle(500)
            }
            val screen = activity.javaClass.name + Screens.texts(activity)
            if (screen != last) Screens.print(activity, index++)
            last = screen
            val agree = Screens.roots(activity).firstNotNullOfOrNull { it.findViewById<android.view.View>(R.id.button_permit_connect) }
            if (agree != null && agree.isShown) {
                println("    (tap: accept the privacy terms)")
                agree.performClick()
            }
        }
    }
}
