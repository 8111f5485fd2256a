/*
 * A reusable callback whose untyped fields are cast back according to kind. With kind 0 it
 * launches deleteUaCoroutine on the main dispatcher, reading host as the adapter, bean as the
 * UaBean, the three views as containers and background as the dialog. With any other kind it shows
 * the VPN tip confirm dialog and passes it ConnectVpnAction kind 1. For that action the same
 * fields are read as area item, progress bar, label, area view, area name and ripple.
 */
package app.browser.home

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.binding.MenuItemAdapter
import app.bitmap.DeployUtil
import app.dialog.DialogBuilder
import com.dinuscxj.progressbar.CircleProgressBar
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.UaBean
import com.telrilix.securebrowser.widget.RippleBackground
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Action that deletes a UA item or shows the VPN tip dialog before connecting
class ConnectOrNotifyAction(
    val owner: AbstractBrowserHome,
    val host: Any?,
    val bean: Any?,
    val label: View,
    val view: View,
    val element: Any?,
    val background: Any?,
    val kind: Int
) : () -> Unit {

    /**
     * Each cast throws ClassCastException if the constructor arguments do not fit the layout this
     * kind expects, so callers must match kind to what they pass in.
     */
    override fun invoke() {
        when (kind) {
            0 -> { // Delete UA item
                val coroutineScope = CoroutineScope(Dispatchers.Main)
                coroutineScope.launch {
                    deleteUaCoroutine(this@ConnectOrNotifyAction.owner, this@ConnectOrNotifyAction.host as MenuItemAdapter,
                        this@ConnectOrNotifyAction.bean as UaBean, label as LinearLayout,
                        view as LinearLayout, element as LinearLayout,
                        background as DialogBuilder)
                }
            }
            else -> {
                DeployUtil.showConfirmDialog(
                    this@ConnectOrNotifyAction.owner,
                    null,
                    this@ConnectOrNotifyAction.owner.getString(R.string.vpn_noti_tips),
                    null,
                    ConnectVpnAction(
                        this@ConnectOrNotifyAction.host as AreaDialogItem,
                        this@ConnectOrNotifyAction.bean as CircleProgressBar,
                        this@ConnectOrNotifyAction.label as TextView,
                        this@ConnectOrNotifyAction.view,
                        this@ConnectOrNotifyAction.element as String,
                        this@ConnectOrNotifyAction.background as RippleBackground,
                        1
                    ),
                    13
                )
            }
        }
    }
}
