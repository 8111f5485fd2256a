package proxy

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.browser.home.AbstractBrowserHome
import app.browser.home.AreaListSetup
import app.dialog.DialogBuilder
import app.util.launchMain
import com.kongzue.dialogx.interfaces.OnBindView
import com.telrilix.securebrowser.R

/**
 * Binds the area list opened from the cloud-area dialog [parent]: the areas of the saved config,
 * filled by AreaListSetup. Choosing another area closes both dialogs (AreaSelectListener).
 */
class ProxySettingCallback(
    private val home: AbstractBrowserHome,
    private val parent: DialogBuilder
) : OnBindView<DialogBuilder>(R.layout.dialog_area_list) {

    override fun onBind(dialog: DialogBuilder, v: View) {
        val list = v.findViewById<RecyclerView>(R.id.area_list)!!
        launchMain(home.lifecycleScope, AreaListSetup(list, home, dialog, parent, null))
    }
}
