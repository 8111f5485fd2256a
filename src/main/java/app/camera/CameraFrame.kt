/*
 * Wraps an ImageProxy so analysis code reads size and rotation through it. Each property reads the
 * proxy again, and info builds a new wrapper on every access.
 */
package app.camera

import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy

/** One camera frame handed to analysis: its size and its image info. */
class CameraFrame(@JvmField val image: ImageProxy) {
    val width: Int get() = image.width

    val height: Int get() = image.height

    val info: CameraFrameInfo get() = CameraFrameInfo(image.imageInfo)
}

/** The image info of a [CameraFrame]. */
class CameraFrameInfo(@JvmField val imageInfo: ImageInfo) {
    /** The rotation that makes the frame upright, in degrees. */
    fun rotationDegrees(): Int = imageInfo.rotationDegrees
}
