/*
 * Helpers shared by the screen tests and the start runner. They collect every view under the
 * activity's window and under each dialog still showing, read visible texts, find views by text,
 * and tap them. Robolectric's paused main looper is idled after each tap so its posted work runs.
 * Popups live in windows of their own, so they are found through the window manager's shadow
 * instead.
 */
package com.telrilix.securebrowser

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWindowManagerImpl

/** What a person sees: the views of an activity and of its shown dialogs, found, read and tapped. */
object Screens {

    fun idle(millis: Long = 0) {
        // idleFor moves the paused looper's clock ahead by millis and runs what falls due; 0 runs
        // only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /** The root views on screen: the activity's window, then each dialog still showing. */
    fun roots(activity: Activity): List<View> =
        listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }

    /** Lets the main looper and the app's own threads run until [check] holds, at most about 36 s. */
    fun waitFor(what: String, check: () -> Boolean) {
        // Each round gives 100 ms of looper time and 20 ms of real sleep, so background threads
        // make progress too.
        repeat(300) {
            if (check()) return
            idle(100)
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    fun views(root: View): List<View> =
        if (root is ViewGroup) listOf(root) + (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else listOf(root)

    fun texts(activity: Activity): List<String> =
        roots(activity).flatMap { views(it) }.filter { it.isShown && it is TextView && it.text.isNotBlank() }
            .map { (it as TextView).text.toString() }

    fun find(activity: Activity, text: String): View? =
        roots(activity).flatMap { views(it) }.lastOrNull { it.isShown && it is TextView && it.text.toString() == text }

    /** The texts of the popup windows on screen (row menus, pickers): the windows that are no activity's. */
    fun popupTexts(activity: Activity): List<TextView> =
        Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views.filter { it.javaClass.simpleName != "DecorView" }
            .flatMap { views(it) }.filterIsInstance<TextView>().filter { it.isShown }

    /** Taps the entry of a popup on screen that reads [text] (the nearest view that takes the tap). */
    fun tapPopup(activity: Activity, text: String) {
        val entry = popupTexts(activity).lastOrNull { it.text.toString() == text } ?: error("no '$text' in ${popupTexts(activity).map { it.text }}")
        // The text view often has no listener itself, so the walk climbs to the first ancestor
        // with one; first() throws if there is none.
        generateSequence<View>(entry) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        idle()
    }

    fun click(activity: Activity, text: String) {
        val view = find(activity, text) ?: error("no '$text' on screen: ${texts(activity)}")
        view.performClick()
        idle()
    }

    /** Prints the screen (activity, fragments, visible texts) and saves a PNG of it under target/screens. */
    fun print(activity: Activity, index: Int): String {
        val fragments = (activity as? FragmentActivity)?.supportFragmentManager?.fragments
            ?.filter { it.isVisible }?.joinToString { it.javaClass.simpleName } ?: ""
        val line = "[$index] ${activity.javaClass.simpleName} fragments=[$fragments] texts=${texts(activity)}"
        println(line)
        val dir = File("target/screens").apply { mkdirs() }
        val root = activity.window.decorView
        // A root not yet laid out has no size, so no image is saved; the text line is still
        // printed.
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            // Every root is drawn onto one bitmap in order, so dialogs land over the activity.
            roots(activity).forEach { it.draw(Canvas(bitmap)) }
            FileOutputStream(File(dir, "%02d-%s.png".format(index, activity.javaClass.simpleName))).use {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        }
        return line
    }
}
