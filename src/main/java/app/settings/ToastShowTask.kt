/*
 * Shows a toast with the blocked-count string, and run just calls show.
 */
package app.settings

import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R

class ToastShowTask(
    val ctx: SubscriptionsFragment,
) {

    fun show() {
        Toaster.show(ctx.getString(R.string.blocked_count_placeholder))
    }

    fun run() = show()
}
