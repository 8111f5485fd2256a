/*
 * Handles taps on the splash dialog's buttons by action type: 0 calls openDeployActivity on the
 * startup activity at once, and any other value first asks for confirmation in a ConfirmDialog
 * built from string resources.
 */
package app.startup.ui

import android.view.View
import app.prompt.ConfirmDialog
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.page.splash.AppStartupActivity

class StartupButtonListener(
    private val startupActivity: AppStartupActivity,
    private val actionType: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (actionType) {
            0 -> {
                startupActivity.openDeployActivity()
            }

            else -> {
                val title = startupActivity.getString(R.string.state_disable)
                val message = startupActivity.getString(R.string.state_process)
                val confirm = startupActivity.getString(R.string.state_idle)
                val cancel = startupActivity.getString(R.string.state_deploying)
                // Confirm is wired to choice 0 and cancel to choice 1 of PrivacyChoiceListener.
                val confirmListener = PrivacyChoiceListener(startupActivity, 0)
                val cancelListener = PrivacyChoiceListener(startupActivity, 1)
                val dialog = ConfirmDialog(
                    message,
                    title,
                    confirm,
                    cancel,
                    confirmListener,
                    cancelListener,
                    false,
                    402
                )
                // Shown on the activity's fragment manager under the tag privacyDialog, by which
                // the fragment manager can find it later.
                dialog.show(startupActivity.supportFragmentManager, "privacyDialog")
            }
        }
    }
}
