package app.camera

/** How a renderer should draw: whether its input is HDR and which GL version it needs. */
class RenderSpec(@JvmField val hdr: Boolean = false, @JvmField val glVersion: Int = 2)
