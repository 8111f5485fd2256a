/*
 * The listener receives the queue itself, so one listener can serve several queues.
 */
package app.camera.impl

/** Told that [queue] has a new image to acquire. */
fun interface ImageReadyListener {
    fun onImageAvailable(queue: ImageQueue)
}
