package app.cache

import okhttp3.Request
import okhttp3.Response

/**
 * A response cache that NetCacheInterceptor reads and writes whatever the HTTP cache headers say.
 */
interface CacheProvider {

    /** The stored response for this request, or null when none is stored. */
    fun get(request: Request): Response?

    /** Stores the response and returns one whose body can still be read. */
    fun put(response: Response): Response
}
