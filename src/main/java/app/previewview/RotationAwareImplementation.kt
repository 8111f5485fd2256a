package app.previewview

/** A preview implementation that applies the display rotation itself. */
interface RotationAwareImplementation
