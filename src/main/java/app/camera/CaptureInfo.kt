package app.camera

/** What a capture carries besides its image: whether it has a transform to apply. */
class CaptureInfo(@JvmField val hasTransform: Boolean)
