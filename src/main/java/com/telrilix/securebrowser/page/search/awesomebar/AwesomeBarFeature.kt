/*
 * Connects a SearchFragment to a BrowserAwesomeBar. Construction installs a
 * SuggestionFeatureHolder as the search bar's preferences and registers an ActionTask as the
 * awesome bar's after-click listener, while start and stop attach and detach only the holder.
 */
package com.telrilix.securebrowser.page.search.awesomebar

import app.background.ActionTask
import app.feature.SuggestionProvider
import app.prefs.SuggestionFeatureHolder
import app.search.suggest.SearchFragment
import com.telrilix.securebrowser.page.search.ui.awesomebar.BrowserAwesomeBar

class AwesomeBarFeature(
    val awesomeBar: BrowserAwesomeBar,
    val searchBar: SearchFragment,
    primaryFallback: (() -> Unit)?,
    secondaryFallback: (() -> Unit)?,
    val lifecycleOwner: () -> Unit
) : SuggestionProvider {
    init {
        // stop() clears this, and start() sets it again.
        searchBar.preferences = SuggestionFeatureHolder(this, 17)
        // A bound reference to invoke is passed on; start and stop leave this listener in place.
        awesomeBar.setAfterSuggestionClickedListener(ActionTask(this, 21)::invoke)
    }

    override fun start() {
        searchBar.preferences = SuggestionFeatureHolder(this, 17)
    }

    override fun stop() {
        searchBar.preferences = null
    }
}
