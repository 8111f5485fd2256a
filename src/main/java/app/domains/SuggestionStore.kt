package app.domains

/** Completes from every shipped domain list; DomainLoadCoroutine fills it. */
class SuggestionStore : DomainSuggester(SuggestionList.ALL)
