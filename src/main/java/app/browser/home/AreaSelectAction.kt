package app.browser.home

import app.bitmap.DeployUtil
import app.misc.DelayUtil
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.ipa.AppConfigBean

// Area selection steps, chained by kind
class AreaSelectAction(
    val owner: AbstractBrowserHome,
    val area: AppConfigBean.Area?,
    val kind: Int
) : () -> Unit {

    override fun invoke() {
        // Kinds form chains. 0 waits 500 ms and runs 2. 1 shows the tip dialog whose action is 3,
        // and 3 waits 500 ms and runs 4. Kinds 2 and 4 both set the area.
        when (kind) {
            0 -> { // Delay then set the area
               DelayUtil.runDelayed(500L, AreaSelectAction(owner, area, 2))
            }
            1 -> { // Show the tip dialog, then set the area on confirm
                DeployUtil.showConfirmDialog(owner, null, owner.getString(R.string.vpn_noti_tips), null,
                    AreaSelectAction(owner, area, 3), 13)
            }
            2 -> { // Set the selected area
                val searchViewModel = owner.getSearchViewModel()
                // setValue must run on the main thread, and a null area is posted as is.
                searchViewModel.areaLiveData.setValue(area)
            }
            3 -> { // Delay then set the area
                DelayUtil.runDelayed(500L, AreaSelectAction(owner, area, 4))
            }
            else -> { // Set the selected area
                val searchViewModel = owner.getSearchViewModel()
                searchViewModel.areaLiveData.setValue(area)
            }
        }
    }
}
