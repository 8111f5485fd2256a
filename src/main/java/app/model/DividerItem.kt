package app.model

/**
 * A blank settings row used as a divider: height in dp and a background colour.
 */
data class DividerItem(val height: Int = 8, val background: Int = 0)
