/*
 * Shows a popup only while its activity is alive, so no window is added for a finishing or
 * destroyed screen.
 */
package app.util

import android.app.Activity
import razerdp.basepopup.BasePopupWindow

object PopupUtils {
    /** Shows [popup] over [activity]; nothing is shown when the activity is gone or finishing. */
    @JvmStatic
    fun show(popup: BasePopupWindow, activity: Activity?) {
        if (activity == null || activity.isFinishing || activity.isDestroyed) return
        popup.showPopupWindow()
    }
}
