/*
 * Shows filter-list subscriptions as item_subscription rows, using AdapterHelper's item list and
 * empty-view row. The whole list arrives through submitList, or rows are added one at a time with
 * addSubscription. notifySubscriptionChanged redraws a single row after its subscription has
 * changed.
 */
package adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.adapter.AdapterHelper
import app.adapter.ItemLongClickCallback
import app.holder.ItemHolder
import app.recycler.ItemViewHolder
import com.telrilix.securebrowser.R
import org.adblockplus.libadblockplus.Subscription

/**
 * The filter list screen's rows: title, URL and synchronization status of each subscription. With
 * no rows, the empty view fills the list.
 */
class SubscriptionAdapter : AdapterHelper(R.layout.item_subscription) {

    /** Told when a row is long-pressed (the row menu). */
    var itemListener: ItemLongClickCallback?
        get() = onItemLongClickCallback
        set(value) {
            onItemLongClickCallback = value
        }

    /** Starts with no rows; the subscriptions arrive through submitList. */
    fun initialize() {
        setItems(emptyList<Any>())
    }

    fun submitList(list: List<*>?) {
        setItems(list)
    }

    /** Adds a row for a new subscription at the end of the list. */
    fun addSubscription(subscription: Subscription) {
        items.add(subscription)
        // If an empty view is set, it filled the only row just before this, so the whole list is
        // redrawn rather than reported as one insertion.
        if (items.size == 1) {
            notifyDataSetChanged()
        } else {
            notifyItemInserted(items.size - 1)
        }
    }

    /** Redraws the row of a subscription whose state changed. */
    fun notifySubscriptionChanged(subscription: Subscription) {
        // indexOf matches by equals, and a subscription that is not in the list (-1) redraws
        // nothing.
        val position = items.indexOf(subscription)
        if (position >= 0) {
            notifyItemChanged(position)
        }
    }

    override fun createViewHolder(context: Context, parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemHolder(parent, R.layout.item_subscription)
    }

    override fun bindItem(holder: ItemViewHolder, position: Int, obj: Any?) {
        holder as ItemHolder
        // A null item leaves the row's views as they were.
        val subscription = obj as Subscription? ?: return
        // The title falls back to the URL when the subscription has no title.
        holder.getView<TextView>(R.id.subscription_title).text = subscription.title ?: subscription.url
        holder.getView<TextView>(R.id.subscription_url).text = subscription.url
        // Updating wins over the stored status. STATUS_OK shows the rule count, any other status
        // is shown as its raw text, and a null status shows an empty line.
        holder.getView<TextView>(R.id.subscription_status).text = when {
            subscription.isUpdating -> holder.itemView.context.getString(R.string.subscription_updating)
            subscription.synchronizationStatus == Subscription.STATUS_OK ->
                holder.itemView.context.getString(R.string.subscription_rule_count, subscription.filterCount)
            else -> subscription.synchronizationStatus ?: ""
        }
    }
}
