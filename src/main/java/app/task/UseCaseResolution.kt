/*
 * Wraps CameraX resolution info for preview and analysis use cases. The extension functions return
 * null when the use case reports none.
 */
package app.task

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.core.ResolutionInfo

/** The resolution a bound use case got; null while it is not bound. */
class UseCaseResolution(@JvmField val spec: ResolutionInfo)

fun Preview.resolutionInfo(): UseCaseResolution? = getResolutionInfo()?.let { UseCaseResolution(it) }

fun ImageAnalysis.resolutionInfo(): UseCaseResolution? = getResolutionInfo()?.let { UseCaseResolution(it) }
