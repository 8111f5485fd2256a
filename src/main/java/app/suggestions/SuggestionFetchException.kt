package app.suggestions

/** Suggestions could not be downloaded. */
class SuggestionFetchException(message: String) : Exception(message)
