/*
 * Shows a row of navigation modes in which the checked mode is bold with a lock icon and its
 * neighbours get transition backgrounds. Checked state lives in each Mode's isCheck flag.
 * getCheckedIndex finds the first checked mode, and bindItem derives every background from that
 * index. Because of this, setCheckedIndex must redraw the old and new checked rows and their
 * neighbours.
 */
package app.binding

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.adapter.AdapterHelper
import app.holder.ItemHolder
import app.recycler.ItemViewHolder
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.ipa.BrowserNavData

/**
 * @brief 导航器模式适配器
 */
class NavModeAdapter : AdapterHelper() {

    override fun bindItem(holder: ItemViewHolder, position: Int, obj: Any?) {
        holder as ItemHolder
        val item = obj as BrowserNavData.Mode?

        val viewTag = holder.getView<View>(R.id.view_tag)
        val tvModeName = holder.getView<TextView>(R.id.tv_mode_name)

        // 设置背景
        val checkedIndex = getCheckedIndex()
        // The cases are tried in order. With checkedIndex 2, position 2 gets the checked
        // background, 1 the next gradient, 3 the plain pre background, and every other row the
        // default. With checkedIndex 0, position 1 gets the pre gradient instead.
        val bgResourceId = when {
            // 选中
            item != null && item.isCheck -> R.drawable.browser_nav_mode_checked_bg
            // 被选中项目的上一个
            position == checkedIndex - 1 -> R.drawable.browser_nav_mode_next_gradient_bg
            // 被选中项目的下一个（选中项目为第一个时）
            position == checkedIndex + 1 && checkedIndex == 0 -> R.drawable.browser_nav_mode_pre_gradient_bg
            // 被选中项目的下一个
            position == checkedIndex + 1 -> R.drawable.browser_nav_mode_pre_bg
            // 其他
            else -> R.drawable.browser_nav_mode_bg
        }
        viewTag.setBackgroundResource(bgResourceId)

        // 设置文本样式
        holder.itemView.apply {
            // Both branches set every text property, so a recycled row never keeps the other
            // state's icon, size or weight.
            if (item != null && item.isCheck) { // 选中项目
                tag = "true"
                tvModeName.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(context(), R.drawable.icon_unlock_white), // 左侧锁图标
                    null, null, null
                )
                tvModeName.setTextColor(context().getColor(R.color.white)) // 文本颜色为白色
                tvModeName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f) // 文本大小为15sp
                tvModeName.setTypeface(null, Typeface.BOLD) // 粗体
            } else { // 未选中项目
                tag = "false"
                tvModeName.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, null, null // 无左侧图标
                )
                tvModeName.setTextColor(context().getColor(R.color.white)) // 文本颜色为白色
                tvModeName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f) // 文本大小为14sp
                tvModeName.setTypeface(null, Typeface.NORMAL) // 正常字体
            }
        }

        // 设置文本内容
        tvModeName.text = item?.name
    }

    override fun createViewHolder(context: Context, parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemHolder(parent, R.layout.browser_nav_mode_item_layout)
    }

    // 获取当前选中的位置, 未选中的情况下返回-1
    fun getCheckedIndex(): Int {
        // The cast is unchecked, so elements are only cast when isCheck is read, and any item that
        // is not a Mode throws there. The result is the index of the first checked mode.
        val list = items as List<BrowserNavData.Mode>
        return list.indexOfFirst { it.isCheck }
    }

    // 设置选中项目索引
    fun setCheckedIndex(newIndex: Int) {
        // 获取当前选中的位置
        val currentIndex = getCheckedIndex()

        // 如果当前位置和目标位置相同，直接返回，不做任何操作
        if (currentIndex == newIndex) {
            // The same index returns early without redrawing, including -1 to -1 when nothing is
            // checked.
            return
        }

        // 取消当前位置的勾选
        if (currentIndex != -1) {
            (items[currentIndex] as BrowserNavData.Mode).isCheck = false
            // 更新当前位置的 Item
            notifyItem(currentIndex)
            // 更新当前位置的上一个 Item（如果存在）
            if (currentIndex > 0) {
                // Neighbours are redrawn because their gradient background depends on sitting next
                // to the checked row. The bounds checks keep index-1 and index+1 inside the list.
                notifyItem(currentIndex - 1)
            }
            // 更新当前位置的下一个 Item（如果存在）
            if (currentIndex < items.lastIndex) {
                notifyItem(currentIndex + 1)
            }
        }

        // 设置新位置的勾选
        (items[newIndex] as BrowserNavData.Mode).isCheck = true
        // 更新新位置的 Item
        notifyItem(newIndex)
        // 更新新位置的上一个 Item（如果存在）
        if (newIndex > 0) {
            // Redrawing comes after isCheck is set, because bindItem reads the flag.
            // items[newIndex] just above throws for -1 or for an index past lastIndex, and by then
            // the old row has already been unchecked.
            notifyItem(newIndex - 1)
        }
        // 更新新位置的下一个 Item（如果存在）
        if (newIndex < items.lastIndex) {
            notifyItem(newIndex + 1)
        }

    }

    var modeSelected = false

    /** Set by the site-list screen: what a chosen mode does (scroll its sites into view). */
    var onModeClick: ((BrowserNavData.Mode) -> Unit)? = null
}
