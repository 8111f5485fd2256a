package app.suggestions

/** A suggestion response could not be read. */
class SuggestionParseException(message: String) : Exception(message)
