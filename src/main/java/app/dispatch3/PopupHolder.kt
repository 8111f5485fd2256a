/*
 * Turns a menu field's arrow to match whether its menu is open.
 */
package app.dispatch3

import android.widget.ImageView

/** The drop-down arrow of a menu field: checked (pointing up) while the menu is open. */
class PopupHolder(@JvmField val iconView: ImageView) {
    @JvmField var checked = false

    /**
     * Activated and turned 180° while checked; both reset when unchecked.
     */
    fun setChecked(checked: Boolean) {
        this.checked = checked
        iconView.isActivated = checked
        iconView.rotation = if (checked) 180f else 0f
    }
}
