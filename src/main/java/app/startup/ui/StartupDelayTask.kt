/*
 * Makes the first-launch decision from a coroutine, using two atomic flags kept on the activity:
 * startupPending is cleared, and startupHandled guards the decision so that a second run does
 * nothing.
 */
package app.startup.ui

import app.dialog.DialogBuilder
import app.misc.AppPrefs
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.page.splash.AppStartupActivity
import kotlinx.coroutines.delay

/**
 * After a short delay, either continues the startup or shows the privacy dialog,
 * at most once per activity.
 */
class StartupDelayTask(private val activity: AppStartupActivity) {

    suspend fun run() {
        activity.startupPending.compareAndSet(true, false)
        delay(100)

        // Double-checked: the outer read skips the lock once the decision is made, and the inner
        // read stops a caller that waited on the lock from repeating it.
        if (!activity.startupHandled.get()) {
            synchronized(activity) {
                if (!activity.startupHandled.get()) {
                    // Set before branching, so a later run finds it true even if what follows
                    // fails.
                    activity.startupHandled.compareAndSet(false, true)
                    val isPrivacyAccepted = AppPrefs.isPrivacyAccepted
                    if (isPrivacyAccepted) {
                        activity.openDeployActivity()
                    } else {
                        val dialog = DialogBuilder.show(StartupDialogCustomizer(activity))
                        // Style properties are set after the dialog is shown, so refreshUI is
                        // called to apply them.
                        dialog.align = 7
                        dialog.refreshUI()
                        dialog.setCancelable(false)
                        dialog.enterAnimResId = R.anim.privacy_dialog
                        dialog.exitAnimResId = R.anim.privacy_dialog
                        dialog.maskColor = activity.resources.getColor(android.R.color.transparent, null)
                        dialog.refreshUI()
                    }
                }
            }
        }
    }
}
