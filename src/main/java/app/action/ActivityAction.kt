/*
 * Switches on kind when invoked with no arguments. Every kind other than 6 does nothing, and kind
 * 6 reads the forced-update flag from AppPrefs at the moment of the call.
 */
package app.action

import android.app.Activity
import app.misc.AppPrefs

/**
 * An action on activity, picked by kind. Kind 6 is the update dialog's close action: a forced
 * update leaves no way on, so the activity is finished; otherwise nothing happens.
 */
class ActivityAction(private val activity: Activity, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            6 -> if (AppPrefs.instance.isUpdateForced()) {
                activity.finish()
            }
            else -> Unit
        }
    }
}
