package app.surface

import android.view.Surface

/**
 * How a provided surface ended. Codes: 0 used and released, 1 request cancelled, 2 invalid
 * surface, 3 surface already provided, 4 request will not provide a surface.
 */
class SurfaceResult(@JvmField val code: Int, @JvmField val surface: Surface?)
