/*
 * Describes an image source. Something writes into the Surface from getSurface, and consumers take
 * images when setOnImageAvailableListener reports one or by polling. Both acquire methods may
 * return null.
 */
package app.camera.impl

import android.view.Surface
import androidx.camera.core.ImageProxy
import java.util.concurrent.Executor

/**
 * A queue of camera images written through [getSurface]. [clearOnImageAvailableListener] drops
 * the image-available listener.
 */
interface ImageQueue {
    fun getSurface(): Surface

    fun acquireLatestImage(): ImageProxy?

    fun acquireNextImage(): ImageProxy?

    fun close()

    fun getWidth(): Int

    fun getHeight(): Int

    fun getFormat(): Int

    fun getMaxImages(): Int

    fun clearOnImageAvailableListener()

    fun setOnImageAvailableListener(listener: ImageReadyListener, executor: Executor)
}
