package app.domains

/** Which domain list a suggester completes from; the name goes with each completion as its source. */
enum class SuggestionList {
    /** Every country list in the assets plus "global" (DomainListLoader). */
    ALL,

    /** The lists of the default locales' countries plus "global" (CountryCodesLoader). */
    REGION
}
