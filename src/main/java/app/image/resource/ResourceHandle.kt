package app.image.resource

import com.bumptech.glide.load.engine.Resource

/** A loaded image resource. */
typealias ResourceHandle = Resource<*>
