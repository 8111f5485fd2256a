package app.viewfinder

import app.cameracore.SurfaceRequestHandler

/** A preview that hands each surface request to [surfaceRequestHandler]. */
class SurfaceViewPreview(@JvmField val surfaceRequestHandler: SurfaceRequestHandler)
