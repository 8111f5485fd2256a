/*
 * Handles the result of a connection attempt. On success with a valid port, it stores the region,
 * resolves the area logo, points the stored proxy at the local host and returned port, and
 * restarts the proxy service. It then may show a toast, reports the connection state to the
 * application, and calls the caller's callback. VpnStarter passes it the same done flag and timer
 * as VpnTimeoutTask, so whichever of result and timeout comes first reports.
 */
package app.misc

import app.proxy.ProxyService
import com.hjq.gson.factory.GsonFactory
import com.hjq.toast.Toaster
import com.telrilix.securebrowser.model.PortBean
import com.telrilix.securebrowser.ppa.AndroidApplication
import java.util.Timer
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking

class VpnConnectCallback(
    val region: String,
    startTime: Long,
    // Whether to show a toast with the connection result.
    val showToast: Boolean,
    val application: AndroidApplication,
    val done: Ref.BooleanRef,
    val timer: Timer,
    val callback: (Any?, Any?) -> Unit,
) : Function2<Any?, Any?, Unit> {

    override fun invoke(success: Any?, message: Any?) {
        val selectedRegion = region
        // success must be a Boolean and message a String; otherwise these casts throw before any
        // state changes.
        val connected = success as Boolean
        val responseJson = message as String

        var serverInfo: PortBean? = null
        if (connected) {
            // Parse returned JSON into PortBean.
            try {
                val bean = GsonFactory.getSingletonGson().fromJson(responseJson, PortBean::class.java) as PortBean
                // Only code 0 with a positive port counts; for example, code 0 with port 0 leaves
                // serverInfo null and is reported as a failure.
                if (bean.code == 0 && bean.port > 0) {
                    val instance = AppPrefs.instance
                    val properties = AppPrefs.delegatedProperties
                    AppPrefs.regionDelegate.setValue(instance, properties[11], selectedRegion)
                    // runBlocking holds this thread until the IO-dispatched area write finishes,
                    // so the area and logo are stored before the proxy settings change.
                    runBlocking(block = LaunchAreaLogoResolver(selectedRegion))

                    val port = bean.port
                    instance.setProxyState(2)
                    AppPrefs.proxyTypeDelegate.setValue(instance, properties[5], 2)
                    instance.setProxyHost("127.0.0.1")
                    AppPrefs.proxyPortDelegate.setValue(instance, properties[8], port)
                    // The WebViews take the stored proxy now, whether the module's state broadcast
                    // (onProxyConnected) came before this result or comes after it.
                    ProxyService.getInstance().restart()
                    // Any exception in this block leaves serverInfo null, so the attempt is
                    // reported as failed.
                    serverInfo = bean
                }
            } catch (e: Exception) {
            }
        }

        if (showToast) {
            Toaster.show(if (serverInfo != null) application.getString(2131886748) else application.getString(2131886747))
        }
        application.setProxyConnected(serverInfo != null)

        // also returns the old flag before setting it true under one lock, so only the first
        // caller sees false and goes on; later calls only toast and update the connection state.
        if (synchronized(done) { !done.element.also { done.element = true } }) {
            timer.cancel()
            callback(serverInfo, false)
        }
    }
}
