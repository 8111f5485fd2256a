/*
 * Builds one row view per data entry, filling its text with the entry's name and styling its icon,
 * then notifies observers with "UPDATE_DATA". setData casts the adapter to MarqueeItemAdapter and
 * each entry to CustomMarqueeBean, so both must have those types.
 */
package app.marquee

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.misc.MarqueeItemAdapter
import app.util.ImageViewHelper
import com.gongwen.marqueen.MarqueeView
import com.telrilix.securebrowser.model.newhome.CustomMarqueeBean
import java.util.ArrayList
import java.util.Collections
import java.util.Observable

abstract class MarqueeAdapter : Observable() {

    var marqueeView: MarqueeView<*, *>? = null
    private var data: ArrayList<*>? = null
    private var views: ArrayList<View>? = null

    /**
     * Returns an empty list until setData receives a non-null list, then one view per entry in
     * data order.
     */
    fun getViews(): List<View?> {
        return views ?: Collections.emptyList()
    }

    fun setData(data: ArrayList<*>?) {
        // A null list is ignored, keeping the previous data and views.
        if (data == null) {
            return
        }
        this.data = data
        views = ArrayList()

        // builds one marquee item view per entry
        for (i in 0 until data.size) {
            val item = data[i]
            // The inflater comes from this adapter, so a subclass that is not a MarqueeItemAdapter
            // fails here with ClassCastException.
            val itemAdapter = this as MarqueeItemAdapter
            val bean = item as CustomMarqueeBean
            val view = itemAdapter.inflater.inflate(2131558464, null) as RelativeLayout
            view.findViewById<TextView>(2131362688)!!.text = bean.name
            val icon = view.findViewById<ImageView>(2131362214)!!
            ImageViewHelper.applyStyle(icon, bean.style)
            views?.add(view)
        }

        // Observers hear of the update only once a marqueeView is attached; setChanged must come
        // first, or Observable's notifyObservers does nothing.
        if (marqueeView != null) {
            setChanged()
            notifyObservers("UPDATE_DATA")
        }
    }
}
