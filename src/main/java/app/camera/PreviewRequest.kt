package app.camera

import android.util.Size

/** A request for preview frames of [resolution]. */
class PreviewRequest(@JvmField val resolution: Size)
