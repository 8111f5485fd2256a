/*
 * Computes grid span sizes in one of two modes fixed by the constructor. Mode 0 inspects the
 * adapter of the RecyclerView that holds the manager's first child. Full-span adapters and
 * full-span view types take the whole spanCount, and other positions go to data as a
 * SpanSizeLookup, or get 1 while data is null. Mode 1 reads the Model list held in data.
 */
package app.grid.span

import app.adapter.AdapterHelper
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter4.layoutmanager.QuickGridLayoutManager
import com.telrilix.securebrowser.model.nav.Model
import com.chad.library.adapter4.fullspan.FullSpanAdapterType
import androidx.recyclerview.widget.RecyclerView
import app.browser.home.AbstractBrowserHome

class ModelSpanLookup : GridLayoutManager.SpanSizeLookup {

    @JvmField
    val mode: Int
    @JvmField
    val owner: Any
    @JvmField
    var data: Any?

    // Mode 0: QuickGridLayoutManager
    constructor(manager: QuickGridLayoutManager) : super() {
        mode = 0
        owner = manager
        data = null
    }

    // Mode 1: AbstractBrowserHome
    constructor(models: ArrayList<Model>, home: AbstractBrowserHome) : super() {
        mode = 1
        owner = home
        data = models
    }

    /**
     * Any mode other than 0 takes the Model branch.
     */
    override fun getSpanSize(position: Int): Int = when (mode) {
        0 -> {
            val layoutManager = owner as QuickGridLayoutManager
            // The manager keeps its adapter private; the attached RecyclerView gives the same one.
            val adapter = (layoutManager.getChildAt(0)?.parent as RecyclerView?)?.adapter
            // With no attached child the adapter is unknown, so every position gets span 1.
            if (adapter == null) {
                1
            } else if (adapter is ConcatAdapter) {
                // For a ConcatAdapter, the full-span test uses the wrapped adapter's local
                // position, while the data fallback still receives the global position.
                val resolved = adapter.getWrappedAdapterAndPosition(position)
                val entry = resolved.first
                when (entry) {
                    is FullSpanAdapterType -> layoutManager.spanCount
                    is AdapterHelper -> {
                        val type = entry.getItemViewType((resolved.second as Number).toInt())
                        if (entry.isFullSpan(type)) layoutManager.spanCount
                        else {
                            val l = data as GridLayoutManager.SpanSizeLookup?
                            l?.getSpanSize(position) ?: 1
                        }
                    }
                    else -> {
                        val l = data as GridLayoutManager.SpanSizeLookup?
                        l?.getSpanSize(position) ?: 1
                    }
                }
            } else if (adapter is FullSpanAdapterType) {
                layoutManager.spanCount
            } else if (adapter is AdapterHelper) {
                val type = adapter.getItemViewType(position)
                if (adapter.isFullSpan(type)) layoutManager.spanCount
                else {
                    val l = data as GridLayoutManager.SpanSizeLookup?
                    l?.getSpanSize(position) ?: 1
                }
            } else {
                val l = data as GridLayoutManager.SpanSizeLookup?
                l?.getSpanSize(position) ?: 1
            }
        }
        else -> {
            @Suppress("UNCHECKED_CAST")
            val models = data as ArrayList<Model>
            // Models of type 1 take one column and all others take the whole row, so with
            // spanCount 4 they get 1 and 4. A position past the end of the list throws.
            if (models[position].getType() == 1) 1
            else (owner as AbstractBrowserHome).spanCount
        }
    }
}
