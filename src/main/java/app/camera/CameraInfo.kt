/*
 * Holds two fixed facts about a camera, which are read through the two getters.
 */
package app.camera

/** What is known about one camera: which way its lens faces and whether it can give YUV. */
class CameraInfo(@JvmField val lensFacingValue: Int, @JvmField val yuvSupported: Boolean) {
    fun lensFacing(): Int = lensFacingValue

    fun supportsYuv(): Boolean = yuvSupported
}
