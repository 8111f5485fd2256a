/*
 * Binds the new home page list to rows chosen by each bean's type. The items are NewHomeDataBean
 * or null. getItemViewType picks the type, getItemLayoutRes maps it to a layout, and
 * bindViewHolder fills that layout from the bean's square, website or mode. Logos come from the
 * website's processed logo, the host's extraParams map or a file under host.logoDir, and rank
 * colors come from host.rankColors. Each bind branch checks its required child views first and
 * throws NullPointerException naming the first one absent.
 */
package app.browser.home

import android.graphics.Color
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import app.base.BaseListAdapter
import app.base.ListItemHolder
import app.databinding.ItemBinding
import app.search.suggestion.SuggestionClickListener
import app.util.applyStyle
import app.util.loadLogo
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.newhome.NewHomeDataBean
import com.telrilix.securebrowser.widget.CornersGifView
import util.ViewUtils

/**
 * The host supplies extraParams, logoDir, rankColors and the click targets that the bind branches
 * and the item click listener use.
 */
class HomeAdapter(items: List<out Any?>, val host: AbstractBrowserHome) : BaseListAdapter(items) {

    /**
     * 建立返回一個根據 [viewType] 返回的 [AdapterView.OnItemClickListener]
     *
     * @param viewType 資料的類型
     */
    override fun createItemClickListener(viewType: Int): AdapterView.OnItemClickListener? {
        // Only type 10 gets no item click listener. Type 11 and every other type share an
        // ItemClickListener built from this adapter and the host.
        return if (viewType == 10) {
            null
        } else ItemClickListener(this, host)
    }

    override fun getItemViewType(position: Int): Int {
        // An item that is not a NewHomeDataBean makes this cast throw. A null item, or a bean with
        // a null type, is treated as type 10.
        val data = items[position] as NewHomeDataBean?

        return data?.type ?: 10
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast throws if the holder is not a ListItemHolder.
        bindViewHolder(holder as ListItemHolder, position)
    }

    override fun getItemLayoutRes(viewType: Int): Int {
        // Types 3 and 4 share one layout. Every other type, including 10 and 11, falls back to the
        // last layout.
        return when(viewType) {
            1 -> 2131558484
            2 -> 2131558485
            3, 4 -> 2131558486
            else -> 2131558466
        }
    }

    override fun bindViewHolder(holder: ListItemHolder, position: Int) {
        val viewType = holder.viewType
        val itemView = holder.itemView
        // Types without a branch bind nothing and leave the recycled row as it was.
        when (viewType) {
            1 -> {
                val data = items[position] as NewHomeDataBean?
                // 記錄找不到的 View ID，用於拋出錯誤訊息
                var missingId = 2131362150
                // missingId is moved forward before each lookup, so when a lookup fails it already
                // holds the ID that failed.
                val hot = ViewBindings.findChildViewById<ImageView>(itemView, 2131362150)
                if (hot != null) {
                    missingId = 2131362451
                    val riv = ViewBindings.findChildViewById<CornersGifView>(itemView, 2131362451)
                    if (riv != null) {
                        missingId = 2131362629
                        val tvAd = ViewBindings.findChildViewById<TextView>(itemView, 2131362629)
                        if (tvAd != null) {
                            missingId = 2131362664
                            val title = ViewBindings.findChildViewById<TextView>(itemView, 2131362664)
                            if (title != null) {
                                ItemBinding(itemView as LinearLayout, hot, riv, tvAd, title, 0)
                                val website = data?.website
                                val square = data?.square

                                // The ad label is hidden on every type 1 bind, whatever the bean
                                // holds.
                                ViewUtils.hide(tvAd)

                                // A square wins over a website. It gets the fixed border drawable
                                // and returns before any website style or logo is applied.
                                if(square != null){
                                    hot.setImageResource(R.drawable.home_page_picture_border)
                                    title.text = square.name
                                    riv.loadLogo(square.processedLogo)
                                    return
                                }

                                val style = website?.style
                                hot.applyStyle(style)

                                // Logo order: a non-empty website logo goes through
                                // getProcessedLogo; otherwise the path comes from extraParams
                                // keyed by md5, and only when that map and the md5 are both
                                // non-empty; failing that, it is logoDir joined with md5.
                                if (website?.logo.isNullOrEmpty()) {
                                    if (!host.extraParams.isNullOrEmpty() && !website?.md5.isNullOrEmpty()) {
                                        // A missing md5 key gives a null path to loadLogo.
                                        val bitmapPath = host.extraParams[website!!.md5]
                                        riv.loadLogo(bitmapPath)
                                    } else {
                                        val fbPath = "${host.logoDir}/${website?.md5}"
                                        riv.loadLogo(fbPath)
                                    }
                                } else {
                                    val appIcon = website?.getProcessedLogo()
                                    riv.loadLogo(appIcon)
                                }

                                title.text = website?.name
                                return
                            }
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(missingId))
            }
            2 -> {
                val data = items[position] as NewHomeDataBean?
                val missingId: Int
                // In this branch missingId is set in the else arms, except for the last view,
                // whose ID is set before its lookup.
                val ivIcon = ViewBindings.findChildViewById<ImageView>(itemView, 2131362214)
                if (ivIcon != null) {
                    val tvIndex = ViewBindings.findChildViewById<TextView>(itemView, 2131362658)
                    if (tvIndex != null) {
                        val tvName = ViewBindings.findChildViewById<TextView>(itemView, 2131362688)
                        if (tvName != null) {
                            missingId = 2131362722
                            val view = ViewBindings.findChildViewById<View>(itemView, 2131362722)
                            if (view != null) {
                                ItemBinding(itemView as LinearLayout, ivIcon, tvIndex, tvName, view, 1)
                                val website = data?.website

                                // Without a website the row is painted white and its rank, name and style cleared.
                                if(website != null){
                                    AbstractBrowserHome.applyWebsiteBackground(website, view, itemView)
                                }else{
                                    itemView.setBackgroundColor(Color.WHITE)
                                    tvIndex.text = ""
                                    tvName.text = ""
                                    ivIcon.applyStyle("")
                                    return
                                }

                                val domain = website.domain
                                val name = website.name

                                // Rank, name and style are shown only when both domain and name
                                // are non-empty. Otherwise they are blanked so a recycled row
                                // shows nothing stale.
                                if (domain.isNotEmpty() && name.isNotEmpty()) {
                                    val style = website.style
                                    val index = website.index
                                    // Only the upper end of the index is clamped, so index must
                                    // not be negative. With five colors, index 2 uses
                                    // rankColors[2] and index 9 uses rankColors[4].
                                    val color = host.rankColors[index.coerceAtMost(host.rankColors.lastIndex)]
                                    tvIndex.setTextColor(color)
                                    // The shown rank is one-based: index 0 prints "1".
                                    val printIndex = (index + 1).toString()
                                    tvIndex.text = printIndex
                                    tvName.text = website.name
                                    ivIcon.applyStyle(style)
                                } else {
                                    // default
                                    tvIndex.text = ""
                                    tvName.text = ""
                                    ivIcon.applyStyle("")
                                }
                                return
                            }
                        } else {
                            missingId = 2131362688
                        }
                    } else {
                        missingId = 2131362658
                    }
                } else {
                    missingId = 2131362214
                }
                throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(missingId))
            }
            3, 4 -> {
                val data = items[position] as NewHomeDataBean?
                val missingId: Int
                // Six views are required here: hot image, icon, tips, name, background view and a
                // LinearLayoutCompat. The last is only checked for presence.
                val ivHot = ViewBindings.findChildViewById<ImageView>(itemView, 2131362213)
                if (ivHot != null) {
                    val ivIcon = ViewBindings.findChildViewById<CornersGifView>(itemView, 2131362214)
                    if (ivIcon != null) {
                        val tvTips = ViewBindings.findChildViewById<TextView>(itemView, 2131362687)
                        if (tvTips != null) {
                            val tvName = ViewBindings.findChildViewById<TextView>(itemView, 2131362688)
                            if (tvName != null) {
                                val view = ViewBindings.findChildViewById<View>(itemView, 2131362722)
                                if (view != null) {
                                    missingId = 2131362727
                                    if (ViewBindings.findChildViewById<LinearLayoutCompat>(itemView, 2131362727) != null) {
                                        ItemBinding(itemView as LinearLayout, ivHot, ivIcon, tvTips, tvName, view)
                                        val website = data?.website

                                        // Without a website the row is only painted white; its
                                        // text, icon and style are not reset before returning.
                                        if(website != null){
                                            AbstractBrowserHome.applyWebsiteBackground(website, view, itemView)
                                        }else{
                                            itemView.setBackgroundColor(Color.WHITE)
                                            return
                                        }

                                        val domain = website.domain
                                        val name = website.name
                                        val style = website.style

                                        if (domain.isNotEmpty() && name.isNotEmpty()) {
                                            // The icon is shown explicitly because a recycled row
                                            // may have hidden it in the else branch below.
                                            ViewUtils.show(ivIcon)
                                            // 有logo才載入
                                            if(website.logo.isNotEmpty()){
                                                ivIcon.loadLogo(website.getProcessedLogo())
                                            }else if (!host.extraParams.isNullOrEmpty() && website.md5.isNotEmpty()) {
                                                val bitmapPath = host.extraParams[website.md5]
                                                ivIcon.loadLogo(bitmapPath)
                                            } else {
                                                val fbPath = "${host.logoDir}/${website.md5}"
                                                ivIcon.loadLogo(fbPath)
                                            }

                                        } else {
                                            // 以確保沒有顯示logo若沒有資料
                                            ViewUtils.hide(ivIcon)
                                        }
                                        // Name, tips and hot style are set whether or not the icon
                                        // is shown.
                                        tvName.text = name
                                        tvTips.text = website.tips
                                        ivHot.applyStyle(style)
                                        return
                                    }
                                } else {
                                    missingId = 2131362722
                                }
                            } else {
                                missingId = 2131362688
                            }
                        } else {
                            missingId = 2131362687
                        }
                    } else {
                        missingId = 2131362214
                    }
                } else {
                    missingId = 2131362213
                }
                throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(missingId))
            }
            // Type 10 also covers null items, so data and mode may both be null here.
            10, 11 -> {
                val data = items[position] as NewHomeDataBean?
                val mode = data?.mode
                val missingId: Int
                // The image view is required but not used after this presence check.
                if (ViewBindings.findChildViewById<ImageView>(itemView, 2131362236) != null) {
                    val container = ViewBindings.findChildViewById<TextView>(itemView, 2131362662)
                    if (container != null) {
                        val text = ViewBindings.findChildViewById<TextView>(itemView, 2131362688)
                        if (text != null) {
                            ItemBinding(itemView as ConstraintLayout, container, text)
                            // A null mode sets the text to null, which empties the row's label.
                            text.text = mode?.name
                            // The click listener is attached only when a mode exists; otherwise a recycled row's is dropped.
                            if (mode != null)
                                // The listener gets the mode and the host, so a click on the
                                // container acts on this row's mode.
                                container.setOnClickListener(SuggestionClickListener(7, host, mode))
                            else container.setOnClickListener(null)
                            return
                        }
                        missingId = 2131362688
                    } else {
                        missingId = 2131362662
                    }
                } else {
                    missingId = 2131362236
                }
                // Only the first missing view is reported, since the lookups stop at the first
                // null.
                throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(missingId))
            }
            else -> {}
        }
    }


}
