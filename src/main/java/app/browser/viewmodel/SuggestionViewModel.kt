/*
 * Shares the chosen search engine and the suggestion results between screens through LiveData;
 * screens write the engine through the setters and observe both fields.
 */
package app.browser.viewmodel

import androidx.lifecycle.MutableLiveData
import app.update.ScopedViewModel

/**
 * Holds the search engine that suggestions and searches use, and the latest suggestion results
 * for the screen to observe.
 */
open class SuggestionViewModel : ScopedViewModel() {

    /** The engine in use; null until a screen sets one. */
    val searchEngine = MutableLiveData<Any?>()

    val results = MutableLiveData<List<Any>>()

    /**
     * Sets the value directly, so it must be called on the main thread.
     */
    fun setSearchEngine(engine: Any?) {
        searchEngine.value = engine
    }

    /** The engine chosen as the default: the one searches use from now on. */
    fun setDefaultEngine(engine: Any?) = setSearchEngine(engine)
}
