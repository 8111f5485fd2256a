/*
 * Lets this package use the viewfinder's TextureViewPreview under the same name.
 */
package app.cameraview

typealias TextureViewPreview = app.viewfinder.TextureViewPreview
