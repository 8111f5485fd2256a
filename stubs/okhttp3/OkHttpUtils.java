// Stand-in for drake Net's okhttp3.OkHttpUtils (not part of OkHttp, not the library itself):
// written for this project. It sits in package okhttp3 to reach what OkHttp keeps internal.
package okhttp3;

import okhttp3.internal.cache.DiskLruCache;

public final class OkHttpUtils {

    private OkHttpUtils() {
    }

    /** The disk store behind an OkHttp {@link Cache}. */
    public static DiskLruCache diskLruCache(Cache cache) {
        return cache.getCache$okhttp();
    }
}
