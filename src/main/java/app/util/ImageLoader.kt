/*
 * Builds one Glide request per call, bound to the ImageView, and adds a placeholder, an error
 * drawable and a failure listener only when they are asked for.
 */
package app.util

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Loads images into ImageViews with Glide.
 */
object ImageLoader {

    /**
     * Loads source (a URL, path, File, Uri or Bitmap). placeholder and errorImageId are drawable
     * ids, 0 for none; onError runs when the load fails.
     */
    fun load(
        imageView: ImageView,
        source: Any?,
        placeholder: Int = 0,
        errorImageId: Int = 0,
        onError: (() -> Unit)? = null
    ) {
        var request = Glide.with(imageView).load(source)
        if (placeholder != 0) request = request.placeholder(placeholder)
        if (errorImageId != 0) request = request.error(errorImageId)
        if (onError != null) {
            request = request.listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    onError()
                    // Returning false leaves the failure to Glide, so the error drawable is still
                    // shown after onError runs.
                    return false
                }

                // false here too, so the loaded image is set on the view as usual.
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean = false
            })
        }
        // into() starts the load and cancels any earlier request on the same view.
        request.into(imageView)
    }

    /** Shows a bitmap that is already loaded. */
    fun loadImage(imageView: ImageView, bitmap: Bitmap) {
        // Goes through Glide as well, so it replaces any pending load on the same view.
        Glide.with(imageView).load(bitmap).into(imageView)
    }
}
