/*
 * A single-method interface, so a lambda can serve as the handler.
 */
package app.cameracore

/** Receives each new surface request; null means the previous request is withdrawn. */
fun interface SurfaceRequestHandler {
    fun onSurfaceRequested(request: PreviewSurfaceRequest?)
}
