package app.config

import app.misc.AppPrefs
import com.telrilix.securebrowser.model.ipa.AppConfigBean

/** Where the area list hands the user's choice: it is saved, then told to listener. */
object FirstLaunchBridge {
    /** Told about the chosen area; the screen that shows the list sets it. */
    var listener: ((AppConfigBean.Area) -> Unit)? = null

    @JvmStatic
    fun onAreaSelected(area: AppConfigBean.Area) {
        AppPrefs.area = area
        AppPrefs.region = area.name
        listener?.invoke(area)
    }
}
