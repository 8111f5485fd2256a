/*
 * Gives the home grid's row holders one binding type for every row layout. A private constructor
 * keeps the root; each public constructor sets only its layout's views, leaving the rest null, so
 * a holder must know which layout it has before reading a field.
 */
package app.databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.update.Binding
import com.telrilix.securebrowser.widget.CornersGifView

/**
 * Hand-written view binding for the rows of the home site grid. Each constructor binds one row
 * layout; views that layout lacks stay null.
 * - layout/item_home_site.xml (type 1): hot, riv, tvAd, title; kind 0
 * - layout/item_home_rank.xml (type 2): hot (icon), tvIndex, tvName, view; kind 1
 * - layout/item_home_card.xml (types 3 and 4): hot, riv, tvTips, tvName, view
 * - layout/item_home_header.xml (types 10 and 11): container, tvName
 */
class ItemBinding private constructor(private val rootView: View) : Binding {

    @JvmField var hot: ImageView? = null
    @JvmField var riv: CornersGifView? = null
    @JvmField var tvAd: TextView? = null
    @JvmField var title: TextView? = null
    @JvmField var tvIndex: TextView? = null
    @JvmField var tvTips: TextView? = null
    @JvmField var tvName: TextView? = null
    @JvmField var view: View? = null
    @JvmField var container: TextView? = null
    /**
     * kind is set only by the site and rank constructors; card and header bindings keep 0.
     */
    @JvmField var kind: Int = 0

    /**
     * The first three constructors share a LinearLayout root and six arguments; they are told
     * apart by parameter types, so a CornersGifView third argument with an Int last picks this
     * one.
     */
    constructor(
        rootView: LinearLayout, hot: ImageView, riv: CornersGifView, tvAd: TextView, title: TextView, kind: Int
    ) : this(rootView) {
        this.hot = hot
        this.riv = riv
        this.tvAd = tvAd
        this.title = title
        this.kind = kind
    }

    constructor(
        rootView: LinearLayout, icon: ImageView, tvIndex: TextView, tvName: TextView, view: View, kind: Int
    ) : this(rootView) {
        // The rank row's icon goes into hot, so code reading hot finds the leading image on site,
        // rank and card rows alike.
        this.hot = icon
        this.tvIndex = tvIndex
        this.tvName = tvName
        this.view = view
        this.kind = kind
    }

    constructor(
        rootView: LinearLayout, hot: ImageView, riv: CornersGifView, tvTips: TextView, tvName: TextView, view: View
    ) : this(rootView) {
        this.hot = hot
        this.riv = riv
        this.tvTips = tvTips
        this.tvName = tvName
        this.view = view
    }

    constructor(rootView: ConstraintLayout, container: TextView, tvName: TextView) : this(rootView) {
        this.container = container
        this.tvName = tvName
    }

    override fun getRoot(): View = rootView
}
