/*
 * Adapts ImageDetails to CameraX's ImageInfo by reading its tags, timestamp and transform each
 * time they are asked for.
 */
package app.camera.meta

import android.graphics.Matrix
import androidx.camera.core.ImageInfo
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import app.ui.focus.ImageDetails

/** The image info of an image, taken from [details]; the image is not rotated. */
class ImageInfoHolder(@JvmField val details: ImageDetails) : ImageInfo {
    override fun getTagBundle(): TagBundle = details.tags.bundle

    override fun getTimestamp(): Long = details.timestamp

    override fun getRotationDegrees(): Int = 0

    /**
     * When there is no transform, each call returns a new identity Matrix.
     */
    override fun getSensorToBufferTransformMatrix(): Matrix = details.transform ?: Matrix()

    override fun populateExifData(exifBuilder: ExifData.Builder) {
        // Always writes 0 degrees, because rotationDegrees is fixed at 0.
        exifBuilder.setOrientationDegrees(rotationDegrees)
    }
}
