/*
 * Supplies the proxy user and password from AppPrefs.VpnStatusStore to both OkHttp and java.net.
 * authenticate answers an OkHttp proxy challenge by retrying once with a Basic Proxy-Authorization
 * header. getPasswordAuthentication answers java.net challenges. Both give nothing when the proxy
 * type is DIRECT.
 */
package app.proxy

import app.misc.AppPrefs
import java.net.PasswordAuthentication
import java.net.Proxy
import okhttp3.Credentials
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class ProxyAuthenticator(val proxySettings: ProxyManager) : java.net.Authenticator(), okhttp3.Authenticator {
    /**
     * Returning null makes OkHttp stop retrying and hand back the challenge response.
     */
    override fun authenticate(route: Route?, response: Response): Request? {
        val settings = AppPrefs.VpnStatusStore
        if (settings.proxyType == Proxy.Type.DIRECT) {
            return null
        }
        if (response.request.header("Proxy-Authorization") != null) {
            return null // Give up, we've already attempted to authenticate.
        }

        // Credentials.basic builds "Basic " followed by the base64 form of user:password.
        val credentials = Credentials.basic(settings.proxyUser, settings.proxyPassword)
        return response.request
            .newBuilder()
            .header("Proxy-Authorization", credentials)
            .build()
    }

    public override fun getPasswordAuthentication(): PasswordAuthentication? {
        val settings = AppPrefs.VpnStatusStore
        // Only a proxy's challenge gets the proxy's credentials, never an origin server's.
        return if (settings.proxyType != Proxy.Type.DIRECT && requestorType == RequestorType.PROXY) {
                PasswordAuthentication(settings.proxyUser, settings.proxyPassword.toCharArray())
            } else null
    }
}
