/*
 * Holds an info row's title, optional description, action and display flags.
 */
package app.model

data class InfoItem(val title: String, val desc: String?, val action: SettingItemListener, val showPwd: Boolean = false, val isEnable: Boolean = true) {
}
