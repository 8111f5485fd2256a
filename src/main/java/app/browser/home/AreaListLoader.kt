/*
 * Reads the area list that AppPrefs keeps as JSON and parses it into AppConfigBean.Area objects
 * with the shared Gson, returning null when nothing is stored.
 */
package app.browser.home

import com.google.gson.reflect.TypeToken
import com.hjq.gson.factory.GsonFactory
import com.telrilix.securebrowser.model.ipa.AppConfigBean
import app.misc.AppPrefs
import app.misc.ListTypeToken

class AreaListLoader {
    suspend fun load(): List<AppConfigBean.Area>? {
        val cachedJson = AppPrefs.areaListJson
        if (cachedJson.isEmpty()) return null
        return GsonFactory.getSingletonGson().fromJson(
            cachedJson,
            TypeToken.get(ListTypeToken(AppConfigBean.Area::class.java))
        ) as List<AppConfigBean.Area>?
    }
}
