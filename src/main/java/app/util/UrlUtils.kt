package app.util

import android.util.Patterns
import java.net.URI

/**
 * URL checks for user-entered and stored addresses.
 */
object UrlUtils {
    /** True for an http or https URL with a host. */
    @JvmStatic
    fun isHttpUrl(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        val uri = try {
            URI(url.trim())
        } catch (e: Exception) {
            return false
        }
        val scheme = uri.scheme?.lowercase() ?: return false
        return (scheme == "http" || scheme == "https") && !uri.host.isNullOrEmpty()
    }

    /** True for a web address, with or without a scheme, that Android's web URL pattern accepts. */
    @JvmStatic
    fun isUrl(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        return Patterns.WEB_URL.matcher(url.trim()).matches()
    }

    /** A URL that can be opened in the browser: a web address or an http(s) URL. */
    @JvmStatic
    fun isValidUrl(url: String?): Boolean = isHttpUrl(url) || isUrl(url)

    @JvmStatic
    fun isValid(url: String?): Boolean = isValidUrl(url)

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    /** True for the browser's bundled home page. */
    @JvmStatic
    fun isHomePage(url: String?): Boolean = url == "file:///android_asset/index.html"
}
