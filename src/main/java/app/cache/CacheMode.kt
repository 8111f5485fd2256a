package app.cache

/**
 * How NetCacheInterceptor uses the CacheProvider of a request. The names do not describe the
 * behaviour; each constant's comment does.
 */
enum class CacheMode {
    /** Cache only: a miss throws NoCacheException. */
    ONLY_NETWORK_LOCAL,

    /** Cache first; on a miss the network answers and the response is stored. */
    NETWORK_LOCAL,

    /** Network first and stored; on an error the cache answers. */
    LOCAL,

    /** Network only, and the response is stored. */
    ONLY_LOCAL
}
