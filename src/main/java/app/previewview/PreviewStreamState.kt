/*
 * Makes the camera view's stream state type usable under this package's name.
 */
package app.previewview

typealias PreviewStreamState = app.cameraview.PreviewStreamState
