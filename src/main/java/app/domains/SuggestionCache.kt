package app.domains

/** Completes from the domain lists of the user's region; RegionDomainLoadCoroutine fills it. */
class SuggestionCache : DomainSuggester(SuggestionList.REGION)
