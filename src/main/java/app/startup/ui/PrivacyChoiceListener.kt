/*
 * Runs the action of one privacy-dialog button, fixed by its choice number: 0 opens the deploy
 * activity and any other number finishes the start-up activity.
 */
package app.startup.ui

import com.telrilix.securebrowser.page.splash.AppStartupActivity

/**
 * The buttons of the second privacy question: choice 0 accepts and continues start-up, any other
 * choice leaves the app.
 */
class PrivacyChoiceListener(
    private val startupActivity: AppStartupActivity,
    private val choice: Int
) : () -> Unit {
    override fun invoke() {
        when (choice) {
            0 -> startupActivity.openDeployActivity()
            else -> startupActivity.finish()
        }
    }
}
