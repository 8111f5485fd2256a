/*
 * Pairs a camera with whether its reopen must be forced.
 */
package app.camera

/**
 * A camera's reopen step: [controller] is reopened after an error; with [forceOpen] it takes the
 * camera even from another client.
 */
class CameraSessionHolder(@JvmField val controller: CameraInstance, @JvmField val forceOpen: Boolean = false) {
    fun shouldForceOpen(): Boolean = forceOpen
}
