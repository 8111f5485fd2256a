package app.browser.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.dialog.DialogBuilder
import app.misc.AppPrefs
import app.util.ImageLoader
import com.dinuscxj.progressbar.CircleProgressBar
import com.kongzue.dialogx.interfaces.OnBindView
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.ipa.AppConfigBean

/**
 * Binds the cloud-area dialog: the area's logo and name and its connection state. A non-null
 * [area] is a newly chosen one and shows as not yet connected; null shows the saved area with
 * the proxy's current state. The close button dismisses the dialog.
 */
class AreaListBinder(
    private val home: AbstractBrowserHome,
    private val area: AppConfigBean.Area?
) : OnBindView<DialogBuilder>(R.layout.dialog_cloud_area) {

    override fun onBind(dialog: DialogBuilder, rootView: View) {
        rootView.findViewById<View>(R.id.device_manage_bt_out)!!.setOnClickListener { dialog.dismiss() }
        val image = rootView.findViewById<ImageView>(R.id.cloud_local_image)!!
        val item = rootView.findViewById<View>(R.id.local_cloud_item)!!
        val name = rootView.findViewById<TextView>(R.id.cloud_item_name)!!
        val state = rootView.findViewById<TextView>(R.id.cloud_item_connect_type)!!
        val progressBar = rootView.findViewById<CircleProgressBar>(R.id.circle_progress_bar)!!
        val shown = area ?: AppPrefs.savedArea
        name.text = shown.name.ifEmpty { home.getString(R.string.default_label) }
        ImageLoader.load(image, shown.processedLogo, R.mipmap.ic_area_default, R.mipmap.ic_area_default)
        val connected = area == null && shown.name.isNotEmpty() && AppPrefs.isProxyConnected()
        // The state label is also the key of the item background.
        val label = if (connected) home.getHomeUrl() else home.secondaryUrlLazy.value as String
        state.text = label
        state.setTextColor(home.getColor(if (connected) R.color.primary_text_connected else R.color.un_connected_bg))
        AbstractBrowserHome.updateItemBackground(home, item, label)
        progressBar.progress = if (connected) 100 else 0
    }
}
