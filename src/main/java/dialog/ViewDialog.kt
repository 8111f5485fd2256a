/*
 * Removes a view-based dialog from its parent on dismiss; a null or detached view makes dismiss do
 * nothing.
 */
package dialog

import android.view.View
import android.view.ViewGroup

/** A dialog drawn as [dialogView] inside the activity's window; dismiss() takes the view out. */
open class ViewDialog(@JvmField val dialogView: View?) {

    open fun dismiss() {
        val view = dialogView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
    }
}
