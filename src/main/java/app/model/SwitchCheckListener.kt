/*
 * Forwards every checked change, including ones made by setChecked in code, to the switch item's
 * action with the new value.
 */
package app.model

import android.widget.CompoundButton

/**
 * Hands a switch's new checked state to the bound item's action; kind 0 is the settings switch row.
 */
class SwitchCheckListener(private val item: SwitchItem, private val kind: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        item.action.invoke(isChecked)
    }
}
