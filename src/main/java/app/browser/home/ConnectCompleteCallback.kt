/*
 * A no-argument callback that keeps the area dialog's view, label, progress bar and ripple, and on
 * invoke hands all four to the dialog item so it redraws them in the disconnected look.
 */
package app.browser.home

import android.view.View
import android.widget.TextView
import com.dinuscxj.progressbar.CircleProgressBar
import com.telrilix.securebrowser.widget.RippleBackground
import kotlin.jvm.internal.Ref

/** After a disconnect: the area dialog [item] shows the area [ref] as not connected. */
class ConnectCompleteCallback(
    val item: AreaDialogItem,
    val progressBar: CircleProgressBar,
    val label: TextView,
    val view: View,
    val ref: Ref.ObjectRef<*>,
    val ripple: RippleBackground
) : () -> Unit {

    override fun invoke() {
        item.showDisconnected(view, label, progressBar, ripple)
    }
}
