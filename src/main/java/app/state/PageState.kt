package app.state

/** The states of a list screen that StateLayoutHelper shows in place of the content. */
enum class PageState {
    /** The data could not be loaded; a tap retries. */
    LOAD_FAILED,

    /** The data was loaded but holds nothing. */
    EMPTY_DATA,
}
