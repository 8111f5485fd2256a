/*
 * A ListView that holds a pending hover runnable for other code to set and read.
 */
package menu

import android.content.Context
import android.widget.ListView

/**
 * The list of a popup menu. [hoverRunnable] is the pending update of the hovered row's state; it is
 * cleared once the drawable state has been refreshed.
 */
class PopupListView(context: Context) : ListView(context) {

    @JvmField
    var hoverRunnable: Runnable? = null

    /**
     * Overriding here raises the inherited protected method to public, so code outside the view
     * can trigger a drawable state refresh.
     */
    public override fun drawableStateChanged() {
        super.drawableStateChanged()
    }
}
