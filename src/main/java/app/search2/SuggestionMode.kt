package app.search2

/** How SuggestionProvider shows the engine's suggestions. */
enum class SuggestionMode {
    /** One row whose chips are the suggested terms. */
    INLINE,

    /** One row per suggested term. */
    FLAT_LIST
}
