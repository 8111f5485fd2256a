/*
 * Starts a connection from the area dialog: the label and the progress animation show the attempt,
 * then the connect call's answer goes to a ProxyTestCallback built from the same views.
 */
package app.browser.home

import android.view.View
import android.widget.TextView
import app.misc.AppPrefs
import com.dinuscxj.progressbar.CircleProgressBar
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.widget.RippleBackground

/**
 * Connects the cloud area [area] from the area dialog [item]: the state label shows connecting
 * with the running progress, then ProxyTestCallback shows the result. Kind 1 comes from the VPN
 * tip dialog: the tip is then taken as read (the VPN switch is on) before connecting.
 */
class ConnectVpnAction(
    val item: AreaDialogItem,
    val progressBar: CircleProgressBar,
    val label: TextView,
    val view: View,
    val area: String,
    val ripple: RippleBackground,
    val kind: Int
) : () -> Unit {

    override fun invoke() {
        // Kind 1 sets the VPN preference before connecting; every other kind connects with the
        // preference as it stands.
        if (kind == 1) AppPrefs.vpnEnabled = true
        val home = item.owner
        label.text = home.getString(R.string.link_connecting)
        home.startProgressAnimation(progressBar)
        // The callback is built first so it holds the views and the home screen; the lambda below
        // only forwards the info and the failed flag to it.
        val callback = ProxyTestCallback(view, label, progressBar, ripple, item, home)
        home.connectVpn(area) { info, failed -> callback.invoke(info, failed) }
    }
}
