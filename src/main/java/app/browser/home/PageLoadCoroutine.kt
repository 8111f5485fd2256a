/*
 * Runs the search view model's bookmark search for query and returns its untyped result.
 */
package app.browser.home

class PageLoadCoroutine(
    val activity: AbstractBrowserHome,
    val query: String
) {
    suspend operator fun invoke(): Any? {
        return activity.searchViewModel.searchBookmarks(query)
    }
}
