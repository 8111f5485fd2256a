package com.telrilix.securebrowser.page.search.awesomebar

import androidx.activity.C_2
import app.background.ActionTask
import app.base.FallbackAction
import app.feature.SuggestionProvider
import app.prefs.PreferenceStore
import app.search.suggest.SearchFragment
import com.telrilix.securebrowser.page.search.ui.awesomebar.BrowserAwesomeBar

class AwesomeBarFeature(
    val awesomeBar: BrowserAwesomeBar,
    val searchBar: SearchFragment,
    primaryFallback: FallbackAction?,
    secondaryFallback: FallbackAction?,
    val lifecycleOwner: C_2?
) : SuggestionProvider {
    init {
        // stop() clears this, and start() does not set it again.
        searchBar.preferences = PreferenceStore(this, 17)
        awesomeBar.setAfterSuggestionClickedListener(ActionTask(this, 21))
    }

    override fun start() {
    }

    override fun stop() {
        searchBar.preferences = null
    }
}
