package home

import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.FragmentParams
import com.telrilix.securebrowser.page.FrameLayoutActivity
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * While the browser is shown, each settings title posted on the app events opens the settings
 * screen, whose list then selects that row.
 */
class SecondaryRequestCoroutine(
    private val events: Flow<String>,
    private val initial: Any?,
    private val activity: BrowserActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        events.collect { title ->
            val intent = Intent(activity, FrameLayoutActivity::class.java)
            intent.putExtra("fragment_params", FragmentParams("SettingFragment", title = title))
            activity.startActivity(intent)
        }
    }
}
