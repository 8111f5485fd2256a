/*
 * Turns a click on the home screen into one navigation action, chosen by the integer given at
 * construction. 0 closes the activity with no transition animation. 1 and 2 open the fragment host
 * with bookmark or history params, titled from the activity's current page title. 3 starts the
 * download list through a launcher that reports its result back. Any other value opens settings.
 */
package app.browser.startup

import android.content.Intent
import android.view.View
import app.callbacks.LaunchResultCallback
import app.util.ActivityLauncherHelper
import com.telrilix.securebrowser.model.FragmentParams
import com.telrilix.securebrowser.page.FrameLayoutActivity
import com.telrilix.securebrowser.page.HomePersonalActivity
import com.telrilix.securebrowser.page.dl.DownloadListActivity

/**
 * One instance is made per view, so the same class serves several buttons that differ only in
 * action.
 */
class HomeClickListener(private val activity: HomePersonalActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: android.view.View) {
        when (action) {
            0 -> {
                activity.finish()
                // Passing 0 for both animations right after finish suppresses the default exit
                // transition.
                activity.overridePendingTransition(0, 0)
            }
            1 -> {
                val params = FragmentParams.createWithType("BookMarkFragment")
                // The title is copied from pageTitle at click time, so it may be null if no value
                // has been posted yet.
                params.paramTitle = activity.pageTitle.value
                val intent = Intent(activity, FrameLayoutActivity::class.java)
                intent.putExtra("fragment_params", params)
                activity.startActivity(intent)
            }
            2 -> {
                val params = FragmentParams.createWithType("HistoryFragment")
                params.paramTitle = activity.pageTitle.value
                val intent = Intent(activity, FrameLayoutActivity::class.java)
                intent.putExtra("fragment_params", params)
                activity.startActivity(intent)
            }
            3 -> {
                val launchIntent = Intent(activity, DownloadListActivity::class.java)
                val launcher = ActivityLauncherHelper.forActivity(activity.resultCaller)
                // The request code 15 is handed to the callback along with the activity.
                val callback = LaunchResultCallback(activity, 15)
                launcher.launch(launchIntent, null, callback)
            }
            else -> {
                // Settings gets no page title and instead sets specialNavBarColor to true.
                val params = FragmentParams("SettingFragment", specialNavBarColor = true)
                val intent = Intent(activity, FrameLayoutActivity::class.java)
                intent.putExtra("fragment_params", params)
                activity.startActivity(intent)
            }
        }
    }
}
