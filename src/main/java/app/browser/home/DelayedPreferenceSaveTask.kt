package app.browser.home

import app.misc.AppSettings
import app.util.PathResolver
import com.telrilix.securebrowser.ppa.AndroidApplication
import kotlinx.coroutines.delay

class DelayedPreferenceSaveTask {
    suspend operator fun invoke() {
        // Waits two seconds, then stores the resolved registeredItems value in tabsJson.
        delay(2000L)
        AppSettings.tabsJson = PathResolver.resolve(
            AndroidApplication.registeredItems,
        )
    }
}
