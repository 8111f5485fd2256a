package app.viewfinder

/** Passes surface requests on to the handler of [owner]. */
class PreviewRequestForwarder(@JvmField val owner: SurfaceViewPreview)
