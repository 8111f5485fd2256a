/*
 * Holds a title row's text, optional tip, action, end drawable and display flags.
 */
package app.model

data class TitleItem(val title: String, val tip: String? = null, val action: SettingItemListener? = null, val isInvokeView: Boolean = false, val itemPosition: Int = 0, val goneTipView: Boolean = false, val isEnable: Boolean = true, val titleDrawableEndId: Int? = null) {
}
