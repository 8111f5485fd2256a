package app.dropdown

import android.view.View
import android.widget.AutoCompleteTextView

/** The drop-down arrow of a menu text field and the field it opens. */
class DropdownIconDelegate(@JvmField val iconView: View) {
    @JvmField var autoCompleteTextView: AutoCompleteTextView? = null
}
