/*
 * Lets callers reach a renderer without knowing what owns it.
 */
package app.render

/** Anything that owns a [SurfaceRenderer]. */
interface RendererHolder {
    val renderer: SurfaceRenderer
}
