package app.ui.focus

import android.graphics.Matrix
import app.camera.impl.TagSet

/** What is known about one image: its sensor-to-buffer transform (null: none), its tags and its timestamp. */
class ImageDetails(@JvmField val transform: Matrix?, @JvmField val tags: TagSet, @JvmField val timestamp: Long)
