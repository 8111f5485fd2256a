package listener

/**
 * The receiver of a find-in-page bar: what the bar's input and buttons act on.
 */
interface FindInPageListener
