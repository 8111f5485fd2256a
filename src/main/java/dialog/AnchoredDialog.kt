/*
 * Keeps the global layout listener and the view tree observer it was added to, so that dismissing
 * can detach the listener from that same observer.
 */
package dialog

import android.view.View
import android.view.ViewTreeObserver
import com.kongzue.dialogx.util.views.DialogXBaseRelativeLayout

/**
 * A dialog shown next to an anchor view. While shown it follows the anchor through [layoutListener],
 * registered on [treeObserver]; both are cleared when it is dismissed.
 */
open class AnchoredDialog(dialogView: View?) : ViewDialog(dialogView) {

    @JvmField
    var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    @JvmField
    var treeObserver: ViewTreeObserver? = null

    /** The views of a shown [owner]: its root [boxRoot] and the [anchorView] it is shown next to. */
    class Impl(
        @JvmField val owner: AnchoredDialog,
        @JvmField val boxRoot: DialogXBaseRelativeLayout?,
        @JvmField val anchorView: View?
    )

    companion object {
        @JvmStatic
        fun removeLayoutListener(observer: ViewTreeObserver, listener: ViewTreeObserver.OnGlobalLayoutListener?) {
            // The observer must still be alive, since removeOnGlobalLayoutListener throws
            // IllegalStateException otherwise.
            observer.removeOnGlobalLayoutListener(listener)
        }
    }
}
