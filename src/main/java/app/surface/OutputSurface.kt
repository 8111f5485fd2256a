package app.surface

import android.util.Size
import android.view.Surface

/** A surface a processor writes to, with its size and image format. */
class OutputSurface(@JvmField val surface: Surface, @JvmField val size: Size, @JvmField val imageFormat: Int)
