package app.browser.home

import android.content.Context
import android.util.Base64
import app.misc.AppPrefs
import app.net.NetClient
import app.storage.imageCacheDir
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.telrilix.securebrowser.model.ipa.BrowserNavData
import java.io.File
import java.io.IOException
import okhttp3.Request

/**
 * Fetches the home nav data and the nav logos from the app's backend and keeps them in AppPrefs:
 * the nav data JSON in navDataJson, the md5 -> logo URL map in navConfigJson, or with the
 * "base64" image mode the decoded logos as files named by md5 under the image cache folder.
 * Blocking; callers run it on Dispatchers.IO.
 */
object NavDataSync {

    private const val PARAMS = "ver=104&platform=1&package_name=com.telrilix.securebrowser"
    const val NAV_PATH = "/conf/v1/nav_agent.js?$PARAMS"
    const val NAV_IMAGE_PATH = "/conf/v1/nav_agent_img.js?$PARAMS"

    /** Fetches the nav data unless some is stored already; [force] fetches it anyway. */
    fun fetchNavData(force: Boolean) {
        if (!force && AppPrefs.navDataJson.isNotEmpty()) return
        val text = get(NAV_PATH)
        // Only text that reads as nav data is stored; anything else throws here.
        Gson().fromJson(text, BrowserNavData::class.java) ?: throw IOException("Empty nav data")
        AppPrefs.navDataJson = text
    }

    /** Fetches the nav logos unless a logo map is stored already; [force] fetches them anyway. */
    fun fetchNavImages(context: Context, force: Boolean) {
        if (!force && AppPrefs.navConfigJson.isNotEmpty()) return
        val root = JsonParser.parseString(get(NAV_IMAGE_PATH)).asJsonObject
        val mode = root.get("mode")?.takeIf { !it.isJsonNull }?.asString
        val images = root.getAsJsonObject("images") ?: return
        if (mode == "base64") {
            AppPrefs.navConfigJson = ""
            val dir = File(imageCacheDir(context))
            for ((md5, value) in images.entrySet()) {
                val data = value.asString.substringAfter("base64,")
                File(dir, md5).writeBytes(Base64.decode(data, Base64.DEFAULT))
            }
        } else {
            AppPrefs.navConfigJson = images.toString()
        }
    }

    private fun get(path: String): String {
        val request = Request.Builder().url(NetClient.host + path).build()
        NetClient.okHttpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $path")
            return response.body?.string() ?: throw IOException("No body for $path")
        }
    }
}
