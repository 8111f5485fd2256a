/*
 * Reads the stored areas JSON, picks the area whose name equals keyName or builds a fallback area
 * named by a string resource, and stores that area in preferences. It then stores the area's
 * processedLogo as the area logo. It is a suspend function value so that a context switch such as
 * withContext can run it.
 */
package app.misc

import app.util.AppProvider
import com.hjq.gson.factory.GsonFactory
import com.telrilix.securebrowser.model.ipa.AppConfigBean
import kotlinx.coroutines.CoroutineScope

/** Stores the configured area named [keyName] (or a default one) together with its logo. */
class AreaLogoResolver(
    val keyName: String,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val instance = AppPrefs.instance
        val l = instance.getAreasJson()
        // An empty JSON string gives null, so the lookup below falls through to the fallback area
        // without parsing.
        val areas: List<AppConfigBean.Area>? = if (l.length == 0) null else {
            val singletonGson = GsonFactory.getSingletonGson()
            val listType = ListTypeToken(AppConfigBean.Area::class.java)
            singletonGson.fromJson<List<AppConfigBean.Area>>(l, listType)
        }
        // When names repeat, firstOrNull takes the first match; if nothing matches or there is no
        // list, area stays null.
        var area = areas?.firstOrNull { it.name == keyName }
        if (area == null) {
            val string = AppProvider.getApplication().getString(2131886334)
            area = AppConfigBean.Area(name = string)
        }
        val properties = AppPrefs.delegatedProperties
        val areaDelegate = AppPrefs.areaDelegate
        areaDelegate.setValue(instance, properties[16], area)
        // The logo comes from reading the area back through the delegate, not from the local
        // variable.
        val processedLogo = (areaDelegate.getValue(instance, properties[16]) as AppConfigBean.Area).processedLogo
        AppPrefs.areaLogoDelegate.setValue(instance, properties[12], processedLogo)
    }
}
