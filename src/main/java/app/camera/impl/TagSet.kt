/*
 * Wraps a TagBundle; DEFAULT is one shared instance around an empty bundle, made when the class
 * loads.
 */
package app.camera.impl

import androidx.camera.core.impl.TagBundle

/** The tags carried with an image. */
class TagSet(@JvmField val bundle: TagBundle) {
    companion object {
        /** No tags. */
        @JvmField
        val DEFAULT = TagSet(TagBundle.emptyBundle())
    }
}
