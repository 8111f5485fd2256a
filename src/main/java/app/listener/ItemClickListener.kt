/*
 * Dispatches on action; only 6 does anything, and it dismisses the dialog even after its state has
 * been saved.
 */
package app.listener

import android.view.View
import notice.dialog.ImageNoticeDialog

/**
 * Action 6: the close button of the image notice dismisses it.
 */
class ItemClickListener(private val dialog: ImageNoticeDialog, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            6 -> dialog.dismissAllowingStateLoss()
        }
    }
}
