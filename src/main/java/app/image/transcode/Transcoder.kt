/*
 * Contract for turning one image resource into another; both input and output may be null.
 */
package app.image.transcode

import app.image.options.TranscodeOptions
import app.image.resource.ResourceHandle

/** Turns a loaded resource into another kind of resource. */
interface Transcoder {
    fun transform(drawable: ResourceHandle?, options: TranscodeOptions): ResourceHandle?
}
