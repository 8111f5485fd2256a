/*
 * Runs a LoadRequest through Glide; a request without a target is ignored, and animate set to
 * false turns off Glide's transition.
 */
package app.util

import app.drawable.LoadRequest
import com.bumptech.glide.Glide

/** Runs image loads with Glide. */
object ImageRequests {
    @JvmStatic
    fun execute(request: LoadRequest) {
        val target = request.target ?: return
        var builder = Glide.with(target).load(request.data)
        if (!request.animate) builder = builder.dontAnimate()
        builder.into(target)
    }
}
