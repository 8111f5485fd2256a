// Stand-in for gongwen MarqueeView (com.gongwen.marqueen), not the library itself: written for this
// project. A ViewFlipper that shows the item views of the app's marquee factory
// (app.marquee.MarqueeAdapter, the app's own copy of the library's MarqueeFactory) one after the
// other and reports clicks on them.
package com.gongwen.marqueen

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper
import app.marquee.MarqueeAdapter
import java.util.Observable
import java.util.Observer

open class MarqueeView<T : View, E> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ViewFlipper(context, attrs), Observer {

    /** Told which item view (and its position) was clicked; the item data is not known here (null). */
    fun interface OnItemClickListener<T : View, E> {
        fun onItemClickListener(mView: T, mData: E?, mPosition: Int)
    }

    private var factory: MarqueeAdapter? = null
    private var onItemClickListener: OnItemClickListener<T, E>? = null

    init {
        if (attrs?.getAttributeValue(ANDROID, "flipInterval") == null) flipInterval = 3000
    }

    /** Shows the views of [factory] and follows its later data changes. */
    fun setMarqueeFactory(factory: MarqueeAdapter) {
        this.factory?.deleteObserver(this)
        this.factory = factory
        factory.marqueeView = this
        factory.addObserver(this)
        refreshChildViews()
    }

    fun setOnItemClickListener(listener: OnItemClickListener<T, E>?) {
        onItemClickListener = listener
    }

    override fun update(o: Observable?, arg: Any?) {
        if (arg == "UPDATE_DATA") {
            refreshChildViews()
        }
    }

    /** Set while the app wants the items to flip; with no items there is nothing to flip yet. */
    private var flipWanted = false

    override fun startFlipping() {
        flipWanted = true
        if (childCount > 0) super.startFlipping()
    }

    override fun stopFlipping() {
        flipWanted = false
        super.stopFlipping()
    }

    @Suppress("UNCHECKED_CAST")
    private fun refreshChildViews() {
        val wasFlipping = flipWanted
        if (isFlipping) super.stopFlipping()
        removeAllViews()
        val views = factory?.getViews().orEmpty()
        views.forEachIndexed { position, view ->
            if (view == null) return@forEachIndexed
            (view.parent as? ViewGroup)?.removeView(view)
            view.setOnClickListener { onItemClickListener?.onItemClickListener(view as T, null, position) }
            addView(view)
        }
        if (wasFlipping && childCount > 1) super.startFlipping()
    }

    private companion object {
        const val ANDROID = "http://schemas.android.com/apk/res/android"
    }
}
