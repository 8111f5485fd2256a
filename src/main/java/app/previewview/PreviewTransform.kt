/*
 * Plain mutable fields for how frames map onto the preview; nothing here validates or derives
 * them, so callers must keep them consistent.
 */
package app.previewview

import android.graphics.Matrix
import android.graphics.Rect
import android.util.Size

/** How camera frames are placed in the preview: crop, rotations, size and mirroring. */
class PreviewTransform {
    @JvmField var cropRect: Rect? = null
    @JvmField var rotation = 0
    @JvmField var targetRotation = -1
    @JvmField var resolution: Size? = null
    @JvmField var frontCamera = false
    @JvmField var hasTransform = false
    @JvmField var sensorMatrix: Matrix? = null
}
