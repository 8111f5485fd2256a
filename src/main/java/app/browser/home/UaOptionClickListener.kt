/*
 * Click listener whose behaviour depends on kind. Kinds 0 to 2 come from the UA option constructor
 * and each stores one of three user agents. The VPN constructors set kind 3, which drives connect
 * and disconnect from the area dialog's status row. Both constructor families fill the same
 * untyped fields with different objects, and onClick casts them back by kind. For UA kinds,
 * clicking an option whose tag already equals the checked id only closes the dialog. Otherwise the
 * tab backgrounds are updated, the UA is stored, the search load is relaunched and the dialog is
 * dismissed.
 */
package app.browser.home

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.binding.MenuItemAdapter
import app.bitmap.DeployUtil
import app.dialog.DialogBuilder
import app.misc.AppPrefs
import app.misc.AppSettings
import app.misc.DelayUtil
import app.util.AppProvider
import app.vpn.VpnConfirmAction
import com.dinuscxj.progressbar.CircleProgressBar
import com.telrilix.securebrowser.widget.RippleBackground
import kotlin.jvm.internal.Ref
import util.showToast

// Click listener class for UA option views (including the VPN button)
class UaOptionClickListener : View.OnClickListener {
    /**
     * Values 0, 1 and 2 select a UA option; any other value, including the 3 from the VPN
     * constructors, runs the VPN branch.
     */
    val kind: Int
    /**
     * The clicked option's LinearLayout for UA kinds, or the status TextView whose text chooses
     * the VPN action.
     */
    val view: View
    val owner: AbstractBrowserHome
    /**
     * The second option container for UA kinds, or the AreaDialogItem for the VPN kind.
     */
    val target: Any?
    val extraView: View
    /**
     * The DialogBuilder for UA kinds, or the area View for the VPN kind.
     */
    val sheet: Any?
    val item: Any?
    val list: Any?

    // Constructor for the VPN button
    constructor(
        view: TextView,
        owner: AbstractBrowserHome,
        target: AreaDialogItem,
        extraView: CircleProgressBar,
        sheet: View,
        item: Ref.ObjectRef<*>,
        list: RippleBackground
    ) {
        this.kind = 3
        this.view = view
        this.owner = owner
        this.target = target
        this.extraView = extraView
        this.sheet = sheet
        // The VPN branch reads this ref's element as a String area name when it connects.
        this.item = item
        this.list = list
    }

    /** The area dialog's status row: [area] is the area's name as the dialog shows it. */
    constructor(
        view: TextView,
        owner: AbstractBrowserHome,
        target: AreaDialogItem,
        extraView: CircleProgressBar,
        sheet: View,
        area: String,
        list: RippleBackground
    ) : this(view, owner, target, extraView, sheet, Ref.ObjectRef<String>().also { it.element = area }, list)

    // Constructor for UA option selection
    constructor(
        owner: AbstractBrowserHome,
        anchorView: LinearLayout,
        dialog: DialogBuilder,
        secondaryView: LinearLayout,
        extraView: LinearLayout,
        item: MenuItemAdapter,
        list: List<*>,
        uaType: Int
    ) {
        // uaType becomes kind directly, so callers pass 0, 1 or 2; any other value routes the
        // click to the VPN branch.
        this.kind = uaType
        this.owner = owner
        this.view = anchorView
        this.sheet = dialog
        this.target = secondaryView
        this.extraView = extraView
        this.item = item
        this.list = list
    }

    override fun onClick(clickedView: View) {
        when (kind) {
            0 -> { // Default UA
                val anchorView = view as LinearLayout
                val tag = anchorView.tag
                val dialog = sheet as DialogBuilder
                // Check if already selected
                if (tag is Int && tag == 2131230880) {
                    // A matching tag means this option is already current, so the dialog closes
                    // without touching settings or the list.
                    dialog.dismiss()
                    return
                }
                // updateTabBackgrounds receives this option first and the other two containers
                // after it.
                this.owner.updateTabBackgrounds(anchorView, target as LinearLayout, extraView as LinearLayout)
                AppSettings.store.setUserAgent("")
                // launchSearchLoad receives the adapter and list given at construction.
                this.owner.launchSearchLoad(this.item as MenuItemAdapter, this.list as List<*>)
                dialog.dismiss()
            }
            1 -> { // Safari UA
                val anchorView = view as LinearLayout
                val tag = anchorView.tag
                val dialog = sheet as DialogBuilder
                // Check if already selected
                if (tag is Int && tag == 2131230880) {
                    dialog.dismiss()
                    return
                }
                this.owner.updateTabBackgrounds(anchorView, target as LinearLayout, extraView as LinearLayout)
                AppSettings.store.setUserAgent("Mozilla/5.0 (iPhone; CPU iPhone OS 16_6 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/16.6 Mobile/15E148 Safari/604.1")
                this.owner.launchSearchLoad(this.item as MenuItemAdapter, this.list as List<*>)
                dialog.dismiss()
            }
            2 -> { // Desktop UA
                val anchorView = view as LinearLayout
                val tag = anchorView.tag
                val dialog = sheet as DialogBuilder
                // Check if already selected
                if (tag is Int && tag == 2131230880) {
                    dialog.dismiss()
                    return
                }
                this.owner.updateTabBackgrounds(anchorView, target as LinearLayout, extraView as LinearLayout)
                AppSettings.store.setUserAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36")
                this.owner.launchSearchLoad(this.item as MenuItemAdapter, this.list as List<*>)
                dialog.dismiss()
            }
            else -> { // VPN button click
                val actionView = view as TextView
                val name = actionView.text.toString()
                // The label text picks the action. Text equal to owner.secondaryUrl.value toggles
                // the connection, text equal to the home URL may offer a confirm dialog, and any
                // other text does nothing.
                val isConnectLabel = name == this.owner.secondaryUrl.value
                val progressBar = extraView as CircleProgressBar
                val selectedBean = target as AreaDialogItem
                val areaView = sheet as View
                val rippleBackground = list as RippleBackground

                if (isConnectLabel) {
                    val ref = item as Ref.ObjectRef<*>
                    // When already connected, the click disconnects, and ConnectCompleteCallback
                    // runs 2000 ms later with the same views and ref to update them.
                    if (AppProvider.getInstance().status.isConnected) {
                        // Already connected: disconnect, then update the views after a delay
                        val string = this.owner.getString(2131886706)
                        showToast(this.owner, string)
                        AppProvider.getInstance().disconnect()
                        DelayUtil.runDelayed(2000L, ConnectCompleteCallback(selectedBean, progressBar, actionView, areaView, ref, rippleBackground))
                    } else {
                        // Only the area-name constructor ensures the ref holds a String; the
                        // ObjectRef constructor accepts any element type.
                        val element = ref.element as String
                        val connectVpnCallback = ConnectVpnAction(selectedBean, progressBar, actionView, areaView, element, rippleBackground, 0)
                        val notConnectVpnCallback = ConnectOrNotifyAction(selectedBean.owner, selectedBean, progressBar, actionView, areaView, element, rippleBackground, 1)
                        // Both callbacks are built, but only one runs. With the VPN status
                        // preference enabled, ConnectVpnAction kind 0 connects directly. Otherwise
                        // ConnectOrNotifyAction kind 1 shows the tip dialog first.
                        if (AppPrefs.vpnStatus.isEnabled()) {
                            connectVpnCallback()
                        } else {
                            notConnectVpnCallback()
                        }
                    }
                } else if (name == this.owner.getHomeUrl()) {
                    // With the home URL text, the VpnConfirmAction dialog is shown only while
                    // connected; when disconnected the click does nothing.
                    if (AppProvider.getInstance().status.isConnected) {
                        val string = this.owner.getString(2131886080)
                        DeployUtil.showConfirmDialog(
                            this.owner,
                            null,
                            string,
                            null,
                            VpnConfirmAction(areaView, actionView, progressBar, rippleBackground, selectedBean, this.owner),
                            13
                        )
                    }
                }
            }
        }
    }
}
