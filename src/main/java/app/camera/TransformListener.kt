/*
 * Each call delivers a complete TransformInfo value for the stream.
 */
package app.camera

/** Told whenever the transform of a preview stream changes. */
interface TransformListener {
    fun onTransformUpdate(info: TransformInfo)
}
