package app.camera.core

import androidx.camera.core.impl.DeferrableSurface

/** A camera output surface shared by use counts (CameraX's DeferrableSurface). */
typealias SharedSurface = DeferrableSurface

/** Thrown when a surface is acquired after it was closed. */
typealias SurfaceClosedException = DeferrableSurface.SurfaceClosedException

/** Takes one use of the surface; throws [SurfaceClosedException] once it is closed. */
fun SharedSurface.acquire() = incrementUseCount()

/** Gives back one use taken by [acquire]. */
fun SharedSurface.release() = decrementUseCount()
