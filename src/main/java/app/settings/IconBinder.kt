package app.settings

import android.view.View
import android.widget.ImageView
import app.binding.DownloadItemHolder
import app.binding.OfflineHolder
import app.binding.RelativeItemHolder
import app.holder.ItemHolder
import app.recycler.ItemViewHolder
import app.selection.CheckHelper
import androidx.recyclerview.widget.RecyclerView
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.VisitHistoryEntity

/**
 * kind picks the holder type: 0 and 1 look the icon up by view id, while 2 and any other value use
 * the binding's selection mark. A holder of another type throws ClassCastException.
 */
class IconBinder(val kind: Int) : CheckHelper.Checker {
    /**
     * Draws a row's checked state as its icon: active when checked, inactive otherwise.
     */
    override fun onBind(item: Any, holder: RecyclerView.ViewHolder, checked: Boolean) {
        if (checked) setActiveIcon(item, holder as ItemViewHolder) else setInactiveIcon(item, holder as ItemViewHolder)
    }

    fun setActiveIcon(item: Any?, holder: ItemViewHolder?) {
        when (kind) {
            0 -> ((holder as ItemHolder?)?.getView<View>(R.id.icon) as ImageView?)?.setImageResource(R.drawable.favicon_active)
            // For kind 1, ad entries keep their icon. A null item is still updated, because null
            // != true.
            1 -> if ((item as VisitHistoryEntity?)?.isHistoryAd != true) {
                (holder as RelativeItemHolder?)?.binding?.root?.findViewById<ImageView>(R.id.icon)?.setImageResource(R.drawable.favicon_active)
            }
            2 -> (holder as DownloadItemHolder?)?.binding?.ivSelect?.setImageResource(R.drawable.favicon_active)
            else -> (holder as OfflineHolder?)?.binding?.ivSelect?.setImageResource(R.drawable.favicon_active)
        }
    }

    /**
     * Mirrors setActiveIcon with the inactive drawable, so keep both branch lists in step.
     */
    fun setInactiveIcon(item: Any?, holder: ItemViewHolder?) {
        when (kind) {
            0 -> ((holder as ItemHolder?)?.getView<View>(R.id.icon) as ImageView?)?.setImageResource(R.drawable.favicon_inactive)
            1 -> if ((item as VisitHistoryEntity?)?.isHistoryAd != true) {
                (holder as RelativeItemHolder?)?.binding?.root?.findViewById<ImageView>(R.id.icon)?.setImageResource(R.drawable.favicon_inactive)
            }
            2 -> (holder as DownloadItemHolder?)?.binding?.ivSelect?.setImageResource(R.drawable.favicon_inactive)
            else -> (holder as OfflineHolder?)?.binding?.ivSelect?.setImageResource(R.drawable.favicon_inactive)
        }
    }
}
