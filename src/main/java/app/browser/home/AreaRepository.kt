package app.browser.home

import com.telrilix.securebrowser.model.ipa.AppConfigBean

/** The cloud areas of the saved config. */
object AreaRepository {

    /** The saved area named [name], or null when there is none (or no saved list). */
    suspend fun findByName(name: String): AppConfigBean.Area? =
        AreaListLoader().load()?.firstOrNull { it.name == name }
}
