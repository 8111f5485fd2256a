/*
 * Carries one of three callbacks in four untyped slots, and each entry point casts the slots to
 * the types it needs. The callbacks are an area picker that closes two dialogs and switches
 * region, a scan-result handler that recycles or publishes a camera frame, and a capture-session
 * opener that swaps the held surfaces and stores the open completer. An instance works only for
 * the entry point whose slot types it was built with; any other call fails at the first cast.
 */
package app.preview

import android.view.View
import androidx.core.util.Preconditions
import app.adapter.AdapterHelper
import app.adapter.ItemClickCallback
import app.analysis.FrameAnalyzer
import app.binding.AreaListAdapter
import app.browser.home.AbstractBrowserHome
import app.browser.home.AreaSelectAction
import app.callback.ResultValueCallback
import app.camera.CameraFrame
import app.camera.core.SharedSurface
import app.camera.core.acquire
import app.camera.core.release
import app.camera.core.SurfaceClosedException
import app.dialog.DialogBuilder
import app.futures.Completer
import app.futures.CompleterResolver
import app.image.ScanImageInfo
import app.misc.VpnStatusStore
import app.scanner.ScanResult
import app.scanner.ScanViewModel
import app.session.SessionOpenException
import app.session.SessionStateNotifier
import app.session.callbacks.StateCallback
import app.store.ValueHolder
import app.task.CaptureSession
import com.telrilix.securebrowser.model.ipa.AppConfigBean
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

class AreaSelectListener(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?
) :
    ResultValueCallback,
    ItemClickCallback,
    CompleterResolver {

    override fun onItemClick(adapter: AdapterHelper, view: View, position: Int) {
        // getOrNull makes an out-of-range position a no-op.
        val area = (first as AreaListAdapter).items.getOrNull(position) as AppConfigBean.Area?
        if (area != null) {
            val name = area.name
            val store = VpnStatusStore.instance
            // Picking the area that is already current does nothing and leaves both dialogs open.
            if (name != store.currentAreaName()) {
                (second as DialogBuilder).dismiss()
                (third as DialogBuilder).dismiss()
                val browserHome = fourth as AbstractBrowserHome
                // Both actions are built, but only one runs, chosen by whether the VPN is
                // connected at click time.
                val connectVpnCallback = AreaSelectAction(browserHome, area, 0)
                val notConnectVpnCallback = AreaSelectAction(browserHome, area, 1)
                if (store.isVpnConnected()) {
                    connectVpnCallback.invoke()
                } else {
                    notConnectVpnCallback.invoke()
                }
            }
        }
    }

    override fun onResult(result: Any?) {
        val analyzer = first as FrameAnalyzer
        // Only null or an empty collection counts as nothing found; any other object, including
        // one that is not a collection, is treated as a result.
        val empty = if (result == null) {
            true
        } else {
            if (result is Collection<*>) result.isEmpty() else false
        }
        val buffer = second as ByteArray?
        val store = third as ValueHolder
        if (empty) {
            // Nothing found: hand the frame buffer back and publish no result
            (analyzer.bufferPool as ConcurrentLinkedQueue<ByteArray?>).add(buffer)
            (store.value as ScanViewModel).scanResult.postValue(null)
        } else {
            val frame = fourth as CameraFrame
            val rotation = frame.info.rotationDegrees()
            val width = frame.width
            val height = frame.height
            val imageInfo = ScanImageInfo(width, height, rotation)
            (analyzer.busy as AtomicBoolean).set(false)
            val scanResult = ScanResult(imageInfo, result)
            (store.value as ScanViewModel).scanResult.postValue(scanResult)
        }
    }

    @Throws(SessionOpenException::class, SurfaceClosedException::class)
    override fun attachCompleter(completer: Completer): Any? {
        val session = first as CaptureSession
        val surfaces = second as List<*>
        val notifier = third as ValueHolder
        val callback = fourth as StateCallback?
        synchronized(session.lock) {
            synchronized(session.lock) {
                synchronized(session.lock) {
                    val held = session.heldSurfaces
                    if (held != null) {
                        // Surfaces held from an earlier call are released and the field is cleared
                        // first, so a failed acquire below leaves nothing held.
                        for (surface in held as List<SharedSurface>) {
                            surface.release()
                        }
                        session.heldSurfaces = null
                    }
                }
                if (!surfaces.isEmpty()) {
                    var index = 0
                    try {
                        // Surfaces are acquired in list order. If the surface at index 2 throws,
                        // the catch releases indexes 1 and 0 and rethrows, and heldSurfaces stays
                        // null.
                        do {
                            (surfaces[index] as SharedSurface).acquire()
                            index++
                        } while (index < surfaces.size)
                    } catch (e: SurfaceClosedException) {
                        // Undo the surfaces acquired so far
                        for (acquired in index - 1 downTo 0) {
                            (surfaces[acquired] as SharedSurface).release()
                        }
                        throw e
                    }
                }
                session.heldSurfaces = surfaces
            }
            // This check runs after the surfaces were swapped, so a second call still replaces
            // them and then fails here with IllegalStateException.
            Preconditions.checkState(
                if (session.openCompleter == null) {
                    true
                } else {
                    false
                },
                "The openCaptureSessionCompleter can only set once!"
            )
            session.openCompleter = completer
            (notifier.value as SessionStateNotifier).onOpening(callback)
            return "openCaptureSession[session=$session]"
        }
    }
}
