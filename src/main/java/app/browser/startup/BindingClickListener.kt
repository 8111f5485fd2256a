/*
 * Both cards share this listener and differ only in choice; it stores the VPN preference and the
 * setup flag, hides the stub and the inflated cards, then resumes start-up.
 */
package app.browser.startup

import android.view.View
import android.view.ViewStub
import app.history.VpnSetupBinding
import app.misc.AppPrefs
import com.telrilix.securebrowser.page.FirebaseDeployActivity

/**
 * The first-run setup cards: choice 0 turns the VPN on, choice 1 leaves it off. Either way the
 * setup is done, the cards go away and start-up carries on.
 */
class BindingClickListener(
    private val activity: FirebaseDeployActivity,
    private val stub: ViewStub,
    private val binding: VpnSetupBinding,
    private val choice: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        AppPrefs.vpnEnabled = choice == 0
        AppPrefs.setupDone = true
        stub.visibility = View.GONE
        binding.root.visibility = View.GONE
        // Passing null carries on the content setup as if there were no saved state.
        activity.onCreateContent(null)
    }
}
