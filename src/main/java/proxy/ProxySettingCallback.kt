package proxy

import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.HomeListAdapter
import app.browser.home.AbstractBrowserHome
import app.browser.home.AreaListLoader
import app.dialog.DialogBuilder
import com.kongzue.dialogx.interfaces.OnBindView
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.ipa.AppConfigBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Binds the area list opened from the cloud-area dialog [parent]: the areas of the saved config.
 * Choosing one closes both dialogs and shows the cloud-area dialog with that area.
 */
class ProxySettingCallback(
    private val home: AbstractBrowserHome,
    private val parent: DialogBuilder
) : OnBindView<DialogBuilder>(R.layout.dialog_area_list) {

    override fun onBind(dialog: DialogBuilder, v: View) {
        val list = v.findViewById<RecyclerView>(R.id.area_list)!!
        val adapter = HomeListAdapter()
        list.layoutManager = LinearLayoutManager(v.context)
        list.adapter = adapter
        adapter.load()
        adapter.listener = { item ->
            val area = item as? AppConfigBean.Area
            if (area != null) {
                dialog.dismiss()
                parent.dismiss()
                home.showAreaDialog(area)
            }
        }
        home.lifecycleScope.launch {
            val areas = withContext(Dispatchers.IO) { AreaListLoader().load() }
            if (areas.isNullOrEmpty()) {
                adapter.showEmpty(TextView(v.context).apply { setText(R.string.cloud_area_none) })
            } else {
                adapter.items = areas
            }
        }
    }
}
