/*
 * Shows one browser tab per row: its page title, a selected or normal background, and an icon
 * picked by mode. Incognito tabs get a fixed private icon and tabs flagged with a default favicon
 * get the web icon. All other tabs load a PNG named by the tab's uniqueId from a directory that
 * cacheDir computes on first use.
 */
package app.binding

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.adapter.AdapterHelper
import app.background.ActionTask
import app.holder.ItemHolder
import app.recycler.ItemViewHolder
import app.util.DrawableHelper
import app.util.ImageLoader
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.BrowserTabItem
import java.io.File

class BrowserTabAdapter : AdapterHelper() {
    override fun bindItem(holder: ItemViewHolder, position: Int, obj: Any?) {
        holder as ItemHolder
        val item = obj as BrowserTabItem?

        val tvTabTitle = holder.getView<TextView>(R.id.tv_tab_title)
        val llTab = holder.getView<LinearLayout>(R.id.ll_tab)

        // 设置标题
        tvTabTitle.text = "${item?.pageTitle}"

        // 设置选中状态
        llTab.background = if (item?.isSelected == true) {
            DrawableHelper.getDrawable(context(), R.drawable.browser_tab_item_bg_selected)
        } else {
            DrawableHelper.getDrawable(context(), R.drawable.browser_tab_item_bg)
        }

        // 加载图标
        val ivFavIcon = holder.getView<ImageView>(R.id.iv_tab_favicon)
        // Each branch sets the padding, in pixels, so that a recycled view never keeps the padding
        // left by the other branch.
        if (item?.isIncognitoMode == true) {
            ivFavIcon.setPadding(12, 12, 12, 12)
            ivFavIcon.setImageResource(R.drawable.g_private)
        } else {
            ivFavIcon.setPadding(0, 0, 0, 0)
            if (item?.isDefaultFavicon == true) {
                ivFavIcon.setImageResource(R.drawable.g_web)
            } else {
                // Reading cacheDir.value runs the lazy initializer once, and a value that is not a
                // File throws here. The web icon is passed as the error image for this path.
                val faviconPath = "${cacheDir.value as File}/${item?.uniqueId}.png"
                ImageLoader.load(
                    ivFavIcon,
                    faviconPath,
                    errorImageId = R.drawable.g_web
                )
            }
        }

    }

    override fun createViewHolder(context: Context, parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemHolder(parent, R.layout.browser_tab_item_layout)
    }

    /**
     * lazy runs ActionTask(this, 3) only on the first read of value and then returns the cached
     * result.
     */
    val cacheDir = lazy(ActionTask(this, 3))

}
