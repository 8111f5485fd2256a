package app.fetch

/** Fetches the body of a URL as text; null when there is none. */
typealias SuggestionFetcher = suspend (String) -> String?
