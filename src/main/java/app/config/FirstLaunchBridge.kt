/*
 * The area and its name are saved first, so the choice is kept even when no connection is up.
 * refresh runs only while the status reports connected, and it receives the area name.
 */
package app.config

import app.misc.AppPrefs
import app.util.AppProvider
import com.telrilix.securebrowser.model.ipa.AppConfigBean

/**
 * Where the area list hands the user's choice: it is saved for the next connection and, while
 * connected, the VPN reconnects with it (as the area dialog's "Change area" does).
 */
object FirstLaunchBridge {
    @JvmStatic
    fun onAreaSelected(area: AppConfigBean.Area) {
        AppPrefs.area = area
        AppPrefs.region = area.name
        if (AppProvider.status.isConnected) AppProvider.refresh(area.name)
    }
}
