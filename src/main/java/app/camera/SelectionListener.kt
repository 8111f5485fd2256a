package app.camera

import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy

/** One camera image. */
typealias SelectionListener = ImageProxy

fun ImageProxy.imageInfo(): ImageInfo = imageInfo

fun ImageProxy.width(): Int = width

fun ImageProxy.height(): Int = height

fun ImageInfo.timestamp(): Long = timestamp
