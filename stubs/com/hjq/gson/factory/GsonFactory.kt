// Stand-in for GsonFactory (com.hjq.gson.factory), not the library itself: written for this
// project; it hands on to Gson, which is on the class path.
package com.hjq.gson.factory

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonFactory {

    @Volatile
    private var singletonGson: Gson? = null

    /** The one shared Gson instance, made on first use. */
    @JvmStatic
    fun getSingletonGson(): Gson {
        singletonGson?.let { return it }
        synchronized(this) {
            return singletonGson ?: GsonBuilder().create().also { singletonGson = it }
        }
    }
}
