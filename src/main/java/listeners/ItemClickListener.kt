/*
 * Every kind other than 5 ignores the tap.
 */
package listeners

import android.view.View
import app.model.InfoItem

/** A tap on a settings row. Kind 5: an info row runs its item's action with the item. */
class ItemClickListener(private val item: Any?, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            5 -> {
                // With kind 5, item must be an InfoItem; any other value throws ClassCastException
                // here.
                val info = item as InfoItem
                info.action.invoke(info)
            }
        }
    }
}
