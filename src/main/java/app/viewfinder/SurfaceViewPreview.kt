package app.viewfinder

import android.view.SurfaceView
import app.cameracore.SurfaceRequestHandler

/** A preview that hands each surface request to [surfaceRequestHandler]. */
class SurfaceViewPreview(@JvmField val surfaceRequestHandler: SurfaceRequestHandler) {
    /** The view whose surface is provided to the camera. */
    lateinit var surfaceView: SurfaceView

    @JvmField val surfaceCallback = SurfaceRequestCallback(this)
}
