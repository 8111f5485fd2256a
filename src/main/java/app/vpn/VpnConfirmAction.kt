package app.vpn

import android.view.View
import android.widget.TextView
import app.browser.home.AbstractBrowserHome
import app.browser.home.AreaDialogItem
import app.util.AppProvider
import com.dinuscxj.progressbar.CircleProgressBar
import com.telrilix.securebrowser.widget.RippleBackground

/** Confirmed disconnect from the area dialog: the VPN stops and [item] shows not connected. */
class VpnConfirmAction(
    val view: View,
    val label: TextView,
    val progressBar: CircleProgressBar,
    val ripple: RippleBackground,
    val item: AreaDialogItem,
    val home: AbstractBrowserHome
) : () -> Unit {

    override fun invoke() {
        AppProvider.getInstance().disconnect()
        item.showDisconnected(view, label, progressBar, ripple)
    }
}
