/*
 * Adapts a Glide bitmap resource into a BitmapDrawable resource. Every get wraps the bitmap in a
 * new drawable, while size and recycling pass straight through to the wrapped resource.
 */
package app.image.drawable

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import com.bumptech.glide.load.engine.Resource

/** A drawable made on demand from the bitmap of [bitmapResource]; size and recycling are the bitmap's. */
class DrawableHandle(@JvmField val resources: Resources, @JvmField val bitmapResource: Resource<*>) : Resource<BitmapDrawable> {
    override fun getResourceClass(): Class<BitmapDrawable> = BitmapDrawable::class.java

    /**
     * The cast fails if the wrapped resource does not hold a Bitmap.
     */
    override fun get(): BitmapDrawable = BitmapDrawable(resources, bitmapResource.get() as Bitmap)

    override fun getSize(): Int = bitmapResource.size

    override fun recycle() {
        bitmapResource.recycle()
    }
}
