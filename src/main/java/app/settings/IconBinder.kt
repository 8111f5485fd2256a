package app.settings

import android.widget.ImageView
import app.binding.DownloadItemHolder
import app.binding.OfflineHolder
import app.binding.RelativeItemHolder
import app.holder.ItemHolder
import app.holder.ItemViewHolder
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.VisitHistoryEntity

/**
 * kind picks the holder type: 0 looks the icon up by view id, while 1, 2 and any other value use
 * the binding's icon. A holder of another type throws ClassCastException.
 */
class IconBinder(val kind: Int) {
    fun setActiveIcon(item: Any?, holder: ItemViewHolder?) {
        when (kind) {
            0 -> ((holder as ItemHolder?)?.findView(R.id.icon) as ImageView?)?.setImageResource(R.drawable.favicon_active)
            // For kind 1, ad entries keep their icon. A null item is still updated, because null
            // != true.
            1 -> if ((item as VisitHistoryEntity?)?.isHistoryAd != true) {
                (holder as RelativeItemHolder?)?.binding?.icon?.setImageResource(R.drawable.favicon_active)
            }
            2 -> (holder as DownloadItemHolder?)?.binding?.icon?.setImageResource(R.drawable.favicon_active)
            else -> (holder as OfflineHolder?)?.binding?.icon?.setImageResource(R.drawable.favicon_active)
        }
    }

    /**
     * Mirrors setActiveIcon with the inactive drawable, so keep both branch lists in step.
     */
    fun setInactiveIcon(item: Any?, holder: ItemViewHolder?) {
        when (kind) {
            0 -> ((holder as ItemHolder?)?.findView(R.id.icon) as ImageView?)?.setImageResource(R.drawable.favicon_inactive)
            1 -> if ((item as VisitHistoryEntity?)?.isHistoryAd != true) {
                (holder as RelativeItemHolder?)?.binding?.icon?.setImageResource(R.drawable.favicon_inactive)
            }
            2 -> (holder as DownloadItemHolder?)?.binding?.icon?.setImageResource(R.drawable.favicon_inactive)
            else -> (holder as OfflineHolder?)?.binding?.icon?.setImageResource(R.drawable.favicon_inactive)
        }
    }
}
