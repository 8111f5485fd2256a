/*
 * Holds an activity window's action mode state for the mode's view, popup and fade; FadeListener
 * reads the popup and fade when a fade-out ends.
 */
package app.delegate

import android.view.View
import android.view.Window
import android.widget.PopupWindow
import androidx.core.view.ViewPropertyAnimatorCompat
import app.actionmode.ActionModeBase

/**
 * The parts of an activity's window that action modes use: the decor, the mode's view and popup,
 * and the fade that runs on the mode view.
 */
class ActivityDelegate(@JvmField val window: Window, @JvmField val subDecor: View) {
    @JvmField var actionMode: ActionModeBase? = null
    @JvmField var actionModeView: View? = null
    @JvmField var actionModePopup: PopupWindow? = null
    @JvmField var showActionModePopup: Runnable? = null
    @JvmField var fadeAnimation: ViewPropertyAnimatorCompat? = null
    @JvmField var modesDestroyed = 0

    /**
     * Only counts destroyed modes; it clears none of the fields above.
     */
    fun onActionModeDestroyed() {
        modesDestroyed++
    }
}
