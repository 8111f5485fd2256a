/*
 * Keeps one shared set of checked items for any list bound through it. setChecked is the only path
 * that changes the set. It fires the Listener registered for the item's exact class and, when
 * given a holder, tells that holder's BaseSelectableAdapter. bind draws the state through the
 * matching Checker and wires taps to the same path.
 */
package app.selection

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.adapter.BaseSelectableAdapter

/**
 * Keeps which list items are checked. bind() draws an item's state through the checker registered
 * for its class and, given a view, makes taps on it toggle the item; listeners hear every change.
 */
open class CheckHelper {

    /** Draws the checked state of an item into its row. */
    fun interface Checker {
        fun onBind(item: Any, holder: RecyclerView.ViewHolder, checked: Boolean)
    }

    /** Told when an item is checked or unchecked. */
    fun interface Listener {
        fun onCheckChanged(item: Any, checked: Boolean)
    }

    /**
     * Insertion order is kept, so getChecked and the checked map list items in the order they were
     * checked.
     */
    private val checkedItems = LinkedHashSet<Any>()

    /** The checked items by class: checked[type] is the set of the checked items of that type. */
    val checked: Map<Class<*>, Set<Any>> = object : AbstractMap<Class<*>, Set<Any>>() {
        override val entries: Set<Map.Entry<Class<*>, Set<Any>>>
            get() = checkedItems.groupBy { it.javaClass as Class<*> }.mapValues { it.value.toSet() }.entries

        override fun get(key: Class<*>): Set<Any> = checkedItems.filterTo(LinkedHashSet()) { key.isInstance(it) }
    }
    /**
     * Keyed by exact class, because bind and setChecked look up item.javaClass. A checker
     * registered for a superclass is not used for its subclasses, and registering a class again
     * replaces its checker.
     */
    private val checkers = HashMap<Class<*>, Checker>()
    private val listeners = HashMap<Class<*>, Listener>()

    fun registerFilter(type: Class<*>, checker: Checker) {
        checkers[type] = checker
    }

    fun registerListener(type: Class<*>, listener: Listener) {
        listeners[type] = listener
    }

    fun isChecked(item: Any): Boolean = item in checkedItems

    /**
     * Draws item's state into holder. With a clickView, taps on it toggle the item; with null,
     * the previous toggle listener is not set (the caller sets its own).
     */
    fun bind(item: Any, holder: RecyclerView.ViewHolder, clickView: View?) {
        checkers[item.javaClass]?.onBind(item, holder, isChecked(item))
        // setOnClickListener replaces any listener already on the view, so rebinding a recycled
        // row drops the old item's toggle.
        clickView?.setOnClickListener {
            setChecked(item, !isChecked(item), holder)
            checkers[item.javaClass]?.onBind(item, holder, isChecked(item))
        }
    }

    fun setChecked(item: Any, value: Boolean) {
        setChecked(item, value, null)
    }

    /** Also tells holder's adapter, when it is a BaseSelectableAdapter. */
    private fun setChecked(item: Any, value: Boolean, holder: RecyclerView.ViewHolder?) {
        // add and remove report whether the set changed, so checking an already checked item fires
        // nothing.
        val changed = if (value) checkedItems.add(item) else checkedItems.remove(item)
        if (changed) {
            listeners[item.javaClass]?.onCheckChanged(item, value)
            (holder?.bindingAdapter as? BaseSelectableAdapter)?.onCheckChanged(this, item, value)
        }
    }

    /** Checks every item of items and redraws the adapter's rows. */
    fun checkAll(items: Collection<*>, adapter: RecyclerView.Adapter<*>?) {
        for (item in items) if (item != null) setChecked(item, true)
        adapter?.notifyDataSetChanged()
    }

    /** Unchecks everything and redraws the adapter's rows. */
    fun uncheckAll(adapter: RecyclerView.Adapter<*>?) {
        // Iterates a copy because setChecked removes from checkedItems, which would break a direct
        // iteration.
        for (item in checkedItems.toList()) setChecked(item, false)
        adapter?.notifyDataSetChanged()
    }

    /** Whether items is not empty and every item of it is checked. */
    fun isAllChecked(items: Collection<*>): Boolean =
        items.isNotEmpty() && items.all { it != null && it in checkedItems }

    fun <T> getChecked(type: Class<T>): List<T> = checkedItems.filter { type.isInstance(it) }.map { type.cast(it) }

    fun getAllChecked(): Set<Any> = checkedItems
}
