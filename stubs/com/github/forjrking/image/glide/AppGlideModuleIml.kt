// Stand-in for forJrking ImageExt's AppGlideModuleIml (com.github.forjrking.image.glide), not the
// library itself: written for this project. A Glide module that applies the app's GlideConfig.
package com.github.forjrking.image.glide

import android.content.Context
import app.base.GlideConfig
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

open class AppGlideModuleIml : AppGlideModule() {

    /** With overrideAllCache, every request skips the memory and disk caches. */
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        if (config?.overrideAllCache == true) {
            builder.setDefaultRequestOptions(
                RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
            )
        }
    }

    override fun isManifestParsingEnabled(): Boolean = false

    companion object {
        /** The settings applied when Glide is set up; set them before Glide is first used. */
        @JvmStatic
        var config: GlideConfig? = null
    }
}
