/*
 * Keeps an auto-complete field's arrow icon in step with its drop-down list.
 */
package app.dispatch3

import android.widget.AutoCompleteTextView
import android.widget.ImageView

/**
 * The drop-down arrow of an auto-complete field; it follows whether the field's list is showing.
 */
class AutoCompleteHolder(@JvmField val dropdown: AutoCompleteTextView, @JvmField val iconView: ImageView) {
    @JvmField var popupShowing = false
    @JvmField var checked = false

    /**
     * While checked the arrow is activated and turned 180°, otherwise it points down; popupShowing
     * is not changed here.
     */
    fun setChecked(checked: Boolean) {
        this.checked = checked
        iconView.isActivated = checked
        iconView.rotation = if (checked) 180f else 0f
    }
}
