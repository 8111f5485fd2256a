/*
 * Binds the download list screen: tab labels, a ViewPager and action texts under a LinearLayout
 * root. inflate builds the layout with no parent; bind walks the six ids in a fixed order and
 * either returns a full binding or throws.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import androidx.viewpager.widget.ViewPager
import com.telrilix.securebrowser.R

/** View binding for layout/activity_download_list.xml: the three tab labels, the pager and the two actions. */
class DownloadListBinding(
    private val rootView: LinearLayout,
    @JvmField val tabLabel0: TextView,
    @JvmField val tabLabel1: TextView,
    @JvmField val tabLabel2: TextView,
    @JvmField val viewPager: ViewPager,
    @JvmField val firstAction: TextView,
    @JvmField val secondAction: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * With no parent the inflated root gets no LayoutParams from its layout_ attributes and is
         * not attached anywhere.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DownloadListBinding =
            bind(inflater.inflate(R.layout.activity_download_list, null, false))

        @JvmStatic
        fun bind(view: View): DownloadListBinding {
            // id is set before each lookup, so after a null result return@missing leaves run with
            // id naming the view that was absent; if the pager is missing, for example, the
            // message names R.id.download_view_pager's resource.
            var id = R.id.download_tab_label0
            run missing@{
                val tabLabel0 = ViewBindings.findChildViewById<TextView>(view, id) ?: return@missing
                id = R.id.download_tab_label1
                val tabLabel1 = ViewBindings.findChildViewById<TextView>(view, id) ?: return@missing
                id = R.id.download_tab_label2
                val tabLabel2 = ViewBindings.findChildViewById<TextView>(view, id) ?: return@missing
                id = R.id.download_view_pager
                val viewPager = ViewBindings.findChildViewById<ViewPager>(view, id) ?: return@missing
                id = R.id.download_first_action
                val firstAction = ViewBindings.findChildViewById<TextView>(view, id) ?: return@missing
                id = R.id.download_second_action
                val secondAction = ViewBindings.findChildViewById<TextView>(view, id) ?: return@missing
                // The root cast throws ClassCastException if the layout's root is not a
                // LinearLayout.
                return DownloadListBinding(view as LinearLayout, tabLabel0, tabLabel1, tabLabel2, viewPager, firstAction, secondAction)
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }
    }
}
