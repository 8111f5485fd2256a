package app.search.suggest

/** Receives the text of a chosen suggestion. */
typealias SuggestionClickCallback = (String) -> Unit
