package app.search.suggest

/** A chip in a suggestion row: a search term. */
class TextSuggestion(val text: String)

/** Chips are TextSuggestions. */
typealias SuggestionChip = TextSuggestion
