package app.search.suggest

/** Names one suggestion of a provider: the provider and the suggestion's own id (suffix). */
class SearchSuggestionKey(val provider: SuggestionProviderList, val suffix: String)
