/*
 * A vertical RecyclerView that shows search suggestions through a SuggestionRecyclerAdapter. Its
 * colours and separator height are read once from styled attributes into an AwesomeBarStyling
 * during construction. It holds a list of provider groups, the after-click listener set through
 * SuggestionHost, a main-thread scope, and a three-thread dispatcher with an optional job.
 * Detaching from the window cancels the job and closes the dispatcher.
 */
package com.telrilix.securebrowser.page.search.ui.awesomebar

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.attrs.AwesomeBarAttributes
import app.search.adapter.AwesomeBarStyling
import app.search.adapter.SuggestionRecyclerAdapter
import app.search.suggest.SuggestionHost
import app.search.suggest.SuggestionProviderList
import app.search.suggestion.SuggestionLayout
import app.search.transform.SuggestionTransformer
import java.util.concurrent.Executors
import kotlin.jvm.JvmOverloads
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher

class BrowserAwesomeBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs, 0), SuggestionHost
{
    // close() on detach shuts this pool down, and this class creates no replacement.
    private val dispatcher = Executors.newFixedThreadPool(3).asCoroutineDispatcher()
    internal var job: Job? = null

    internal val providers = ArrayList<SuggestionProviderList>()

    internal var listener: (() -> Unit)? = null

    var transformer: SuggestionTransformer?
        get() = null
        set(value) {
        }

    var layout: SuggestionLayout
        get() = suggestionAdapter.layout
        set(value) {
            suggestionAdapter.layout = value
        }

    // Declared above the init block, and Kotlin runs initializers in source order, so the adapter
    // already exists when init installs it.
    internal val suggestionAdapter = SuggestionRecyclerAdapter(this)

    internal var scope = CoroutineScope(Dispatchers.Main)
    internal val styling: AwesomeBarStyling

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        job?.cancel()
        dispatcher.close()
    }

    override fun setAfterSuggestionClickedListener(listener: () -> Unit) {
        this.listener = listener
    }

    init {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = suggestionAdapter

            val attributes = context.obtainStyledAttributes(attrs,
                AwesomeBarAttributes.styleable, 0, 0)

            // Each colour falls back to its hard-coded ARGB default when the attribute is not set
            // in the layout or theme.
            val sectionDividerColor = attributes.getColor(4, 0xff272727.toInt())
            val suggestionTextColor = attributes.getColor(3, 0xff737373.toInt())
            val suggestionDescriptionColor = attributes.getColor(2, 0xff272727.toInt())
            val suggestionHighlightColor = attributes.getColor(0, 0xffeeeeee.toInt())

            // 2dp converted to pixels for the current density; at density 3.0 this gives 6px.
            val defaultSeparatorHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics
            ).toInt()

            val sectionSeparatorHeight = attributes.getDimensionPixelSize(1, defaultSeparatorHeight)

            styling = AwesomeBarStyling(
                sectionDividerColor,
                suggestionTextColor,
                suggestionDescriptionColor,
                suggestionHighlightColor,
                sectionSeparatorHeight
            )

            // The TypedArray is returned to the system once all values are read and must not be
            // used after this.
            attributes.recycle()
    }

    // Locks on the view, so adds from several threads do not interleave on the unsynchronized
    // ArrayList. New providers are appended after the existing ones, and the list scrolls back to
    // its first row.
    @Synchronized
    fun addProviders(vararg suggestionProviders: SuggestionProviderList) {
        providers.addAll(suggestionProviders)
        scrollToPosition(0)
    }

}
