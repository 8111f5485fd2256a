/*
 * Refreshes the allowlist through updateAllowlist with the given progress dialog, then shows a
 * toast chosen by success.
 */
package app.settings

import com.hjq.toast.Toaster
import app.misc.SubscriptionState
import com.telrilix.securebrowser.R

suspend fun AllowlistSettingsFragment.showToggleResult(progressDialog: SubscriptionState, success: Boolean) {
    updateAllowlist(progressDialog)
    Toaster.show(if (success) getString(R.string.no_filter_match) else getString(R.string.jump_link_message))
}
