/*
 * Holds a switch row's title, its click action and checked state.
 */
package app.model

import app.settings.SettingClickListener

data class SwitchItem(val title: String, val action: SettingClickListener, val value: Boolean) {
}
