package app.camera.impl

import android.view.Surface
import app.camera.SelectionListener
import java.util.concurrent.Executor

/**
 * A queue of camera images written through [getSurface]. [getTimestamp] gives the height of its
 * images, [close2] drops the image-available listener.
 */
interface ImageQueue {
    fun getSurface(): Surface

    fun acquireLatestImage(): SelectionListener?

    fun acquireNextImage(): SelectionListener?

    fun close()

    fun getWidth(): Int

    fun getTimestamp(): Int

    fun getFormat(): Int

    fun getMaxImages(): Int

    fun close2()

    fun setOnImageAvailableListener(listener: ImageReadyListener, executor: Executor)
}
