package adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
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

    private var emptyView: View? = null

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

    fun setEmptyView(view: View) {
        (view.parent as ViewGroup?)?.removeView(view)
        emptyView = view
        notifyDataSetChanged()
    }

    /** Adds a row for a new subscription at the end of the list. */
    fun addSubscription(subscription: Subscription) {
        items.add(subscription)
        if (items.size == 1) {
            notifyDataSetChanged()
        } else {
            notifyItemInserted(items.size - 1)
        }
    }

    /** Redraws the row of a subscription whose state changed. */
    fun notifySubscriptionChanged(subscription: Subscription) {
        val position = items.indexOf(subscription)
        if (position >= 0) {
            notifyItemChanged(position)
        }
    }

    private fun showsEmptyView(): Boolean = items.isEmpty() && emptyView != null

    override fun getItemCount(): Int = if (showsEmptyView()) 1 else items.size

    override fun getItemViewType(position: Int, list: List<Any?>): Int = if (showsEmptyView()) EMPTY_VIEW_TYPE else 0

    override fun createViewHolder(context: Context, parent: ViewGroup, viewType: Int): ItemViewHolder {
        if (viewType == EMPTY_VIEW_TYPE) {
            val container = FrameLayout(context)
            container.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return ItemViewHolder(container)
        }
        return ItemHolder(parent, R.layout.item_subscription)
    }

    override fun bindItem(holder: ItemViewHolder, position: Int, obj: Any?) {
        if (holder !is ItemHolder) {
            val container = holder.itemView as FrameLayout
            container.removeAllViews()
            emptyView?.let {
                (it.parent as ViewGroup?)?.removeView(it)
                container.addView(it)
            }
            return
        }
        val subscription = obj as Subscription? ?: return
        holder.getView<TextView>(R.id.subscription_title).text = subscription.title ?: subscription.url
        holder.getView<TextView>(R.id.subscription_url).text = subscription.url
        holder.getView<TextView>(R.id.subscription_status).text = when {
            subscription.isUpdating -> holder.itemView.context.getString(R.string.subscription_updating)
            subscription.synchronizationStatus == Subscription.STATUS_OK ->
                holder.itemView.context.getString(R.string.subscription_rule_count, subscription.filterCount)
            else -> subscription.synchronizationStatus ?: ""
        }
    }

    companion object {
        const val EMPTY_VIEW_TYPE = -1
    }
}
