/*
 * Fills a RecyclerView with areas for the browser home screen when it is run as a coroutine block.
 * The adapter, its item decoration and a selection listener are set up before any data arrives.
 * The stored list is then parsed off the main thread, and the adapter shows either that list or
 * the empty view taken from activity.lazyTabs.
 */
package app.browser.home

import androidx.recyclerview.widget.RecyclerView
import binding.AreaAdapter
import decoration.AreaItemDecoration
import dialog.DialogBuilder
import kotlinx.coroutines.Dispatchers
import app.preview.AreaSelectListener

class AreaListSetup(
    private val recyclerView: RecyclerView,
    private val activity: AbstractBrowserHome,
    private val firstSource: DialogBuilder,
    private val secondSource: DialogBuilder
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /** The coroutine-block form: the last argument (the continuation) is not used. */
    constructor(
        recyclerView: RecyclerView,
        activity: AbstractBrowserHome,
        firstSource: DialogBuilder,
        secondSource: DialogBuilder,
        continuation: Any?
    ) : this(recyclerView, activity, firstSource, secondSource)

    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = setup()

    suspend fun setup() {
        val adapter = AreaAdapter()
        recyclerView.adapter = adapter
        adapter.prepare()
        // The activity must really be a BrowserActivity here, or this cast throws.
        recyclerView.addItemDecoration(
            AreaItemDecoration(activity as com.telrilix.securebrowser.frostweb.BrowserActivity)
        )
        adapter.listener = AreaSelectListener(adapter, firstSource, secondSource, activity)
        val loader = AreaListLoader()
        // Parsing runs on the IO dispatcher, and withContext resumes on the caller's dispatcher,
        // so the adapter calls below run back on that thread.
        val cached = kotlinx.coroutines.withContext(Dispatchers.IO) {
            loader.load()
        }
        if (cached != null) {
            // An empty stored list is still set and then also gets the empty view, while a null
            // result (nothing stored) only sets the empty view.
            if (cached.isEmpty()) {
                adapter.setList(cached)
                adapter.setEmptyView(activity.lazyTabs.value as android.view.View)
            } else {
                adapter.setList(cached)
            }
        } else {
            adapter.setEmptyView(activity.lazyTabs.value as android.view.View)
        }
    }
}
