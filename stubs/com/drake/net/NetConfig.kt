// Stand-in for drake Net (com.drake.net), not the library itself: written for this project; the
// network work is handed on to OkHttp. Process-wide settings of the requests.
package com.drake.net

import android.content.Context
import com.drake.net.convert.NetConverter
import okhttp3.OkHttpClient

object NetConfig {

    /** The application, set at start-up. */
    lateinit var app: Context

    /** Prefix for request paths that are not full URLs. */
    var host: String = ""

    /** The client every request is sent with unless a request sets its own. */
    var okHttpClient: OkHttpClient = OkHttpClient()

    /** Turns responses into the wanted types unless a request sets its own. */
    var converter: NetConverter = NetConverter.DEFAULT
}
