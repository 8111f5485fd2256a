/*
 * Keeps a private item list, the click callbacks and an optional empty view, and turns them into
 * RecyclerView rows. While the list is empty and an empty view is set, the adapter reports one row
 * of type TYPE_EMPTY and hosts the empty view in a full-size FrameLayout; otherwise each position
 * maps to one item. Subclasses supply rows through createViewHolder, getItemViewType(position,
 * list) and bindItem. Click listeners are wired once per holder, in onCreateViewHolder.
 */
package app.adapter

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.recycler.ItemViewHolder

/**
 * A list adapter in the style of BRVAH's BaseQuickAdapter: it holds the items, inflates layoutId
 * for a row unless createViewHolder is overridden, binds each row through bindItem, and reports
 * row taps, long presses and child-view taps to the registered callbacks.
 */
open class AdapterHelper(@JvmField val layoutId: Int = 0) : RecyclerView.Adapter<ItemViewHolder>() {

    /**
     * The items getter returns this same list, so callers that add to it must notify the adapter
     * themselves; setItems replaces it wholesale.
     */
    private var itemList: MutableList<Any?> = ArrayList()

    /** The rows' items; setItems replaces them. */
    val items: MutableList<Any?>
        get() = itemList

    var onItemClickCallback: ItemClickCallback? = null

    var onItemLongClickCallback: ItemLongClickCallback? = null

    /** Child-view tap callbacks keyed by the child's view id. */
    var childClickCallbacks: SparseArray<ItemChildClickCallback>? = null

    /**
     * Set while the adapter is attached to a RecyclerView and cleared on detach; context() depends
     * on it.
     */
    var recyclerView: RecyclerView? = null
        private set

    /** Shown as the only row while there are no items; null shows nothing. */
    private var emptyView: View? = null

    /** The view shown in place of the rows while the list is empty. */
    fun setEmptyView(view: View) {
        (view.parent as ViewGroup?)?.removeView(view)
        emptyView = view
        // Redraws so that, when there are no items, getItemCount switches to the single empty row
        // at once.
        notifyDataSetChanged()
    }

    private val showsEmptyView: Boolean
        get() = items.isEmpty() && emptyView != null

    /** Replaces the items (a copy of list; null empties the list) and redraws. */
    open fun setItems(list: List<*>?) {
        // A fresh list is assigned, so a reference taken earlier from items no longer points at
        // the rows that are shown.
        itemList = list?.toMutableList() ?: ArrayList()
        notifyDataSetChanged()
    }

    fun addChildClickCallback(viewId: Int, callback: ItemChildClickCallback) {
        // The map is created on first use, and a second callback for the same view id replaces the
        // first.
        val callbacks = childClickCallbacks ?: SparseArray<ItemChildClickCallback>().also { childClickCallbacks = it }
        callbacks.put(viewId, callback)
    }

    /** Reports taps on the child view viewId of a row to callback, like a row tap. */
    fun setClickListener(viewId: Int, callback: ItemClickCallback) {
        addChildClickCallback(viewId, object : ItemChildClickCallback {
            override fun onItemChildClick(adapter: AdapterHelper, view: View, position: Int) {
                callback.onItemClick(adapter, view, position)
            }
        })
    }

    /** The context of the RecyclerView this adapter is attached to. */
    fun context(): Context = recyclerView?.context
        ?: throw IllegalStateException("The adapter is not attached to a RecyclerView")

    open fun createViewHolder(context: Context, parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))
    }

    open fun bindItem(holder: ItemViewHolder, position: Int, obj: Any?) {}

    /** The view type of the row at position; the items decide it. */
    open fun getItemViewType(position: Int, list: List<Any?>): Int = 0

    /** Whether rows of this view type take a whole row of a grid. */
    open fun isFullSpan(type: Int): Boolean = false

    /** The view type of the row at [position]. */
    fun getItemType(position: Int): Int = getItemViewType(position)

    fun notifyItem(position: Int) {
        notifyItemChanged(position)
    }

    /**
     * For example, no items with an empty view gives 1, no items without one gives 0, and three
     * items give 3.
     */
    override fun getItemCount(): Int = if (showsEmptyView) 1 else items.size

    /**
     * The empty row gets TYPE_EMPTY (-1); otherwise the subclass's two-argument getItemViewType
     * decides from the position and the items.
     */
    override fun getItemViewType(position: Int): Int =
        if (showsEmptyView) TYPE_EMPTY else getItemViewType(position, items)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The empty row gets a bare FrameLayout that fills the parent; the empty view is put into
        // it at bind time.
        val holder = if (viewType == TYPE_EMPTY) {
            val container = FrameLayout(parent.context)
            container.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            ItemViewHolder(container)
        } else {
            createViewHolder(parent.context, parent, viewType)
        }
        // A tap is reported with the holder's position at that time; a holder without a
        // position (-1) reports nothing.
        holder.itemView.setOnClickListener { view ->
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onItemClickCallback?.onItemClick(this, view, position)
        }
        holder.itemView.setOnLongClickListener { view ->
            val position = holder.bindingAdapterPosition
            // The press is consumed only when the holder has a position and the callback returns
            // true; with no callback it is left unconsumed.
            position != RecyclerView.NO_POSITION &&
                onItemLongClickCallback?.onItemLongClick(this, view, position) == true
        }
        // Only ids registered before a holder is created get a listener on that holder. Replacing
        // the callback of an id that is already registered still reaches existing rows, because
        // the lookup happens at tap time.
        childClickCallbacks?.let { callbacks ->
            for (i in 0 until callbacks.size()) {
                holder.itemView.findViewById<View>(callbacks.keyAt(i))?.setOnClickListener { view ->
                    val position = holder.bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        childClickCallbacks?.get(view.id)?.onItemChildClick(this, view, position)
                    }
                }
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        if (holder.itemViewType == TYPE_EMPTY) {
            val container = holder.itemView as FrameLayout
            val view = emptyView ?: return
            (view.parent as? ViewGroup)?.removeView(view)
            // The view is first taken out of any earlier container, since a view can have only one
            // parent; the container is then emptied so that it holds only this view.
            container.removeAllViews()
            container.addView(view)
            return
        }
        // getOrNull gives bindItem null, rather than throwing, for a position past the end of
        // items.
        bindItem(holder, position, items.getOrNull(position))
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    companion object {
        /** The view type of the empty view row. */
        const val TYPE_EMPTY = -1

        /** Whether [adapter] shows its empty view in place of rows. */
        @JvmStatic
        fun shouldShowEmptyView(adapter: AdapterHelper): Boolean = adapter.showsEmptyView
    }
}
