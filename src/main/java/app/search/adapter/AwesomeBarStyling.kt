package app.search.adapter

/**
 * Colours and sizes of the awesome bar's rows: titleColor for titles, urlColor for the line under
 * them.
 */
class AwesomeBarStyling(
    val sectionDividerColor: Int,
    val titleColor: Int,
    val urlColor: Int,
    val highlightColor: Int,
    val sectionSeparatorHeight: Int
)
