/*
 * There are only two states, so anything that is not STREAMING is IDLE.
 */
package app.cameraview

/** Whether a preview shows camera frames yet. */
enum class PreviewStreamState {
    IDLE,
    STREAMING,
}
