package app.preview

/** Holds the surface side of a TextureView preview while its surface is in use. */
class PreviewSurfaceHolder(@JvmField val preview: TextureViewSurface)
