package app.usecase

/** The resolution of a bound use case. */
typealias ResolutionSpec = androidx.camera.core.ResolutionInfo
