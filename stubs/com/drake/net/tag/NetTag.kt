// Stand-in for drake Net (com.drake.net), not the library itself: written for this project; the
// network work is handed on to OkHttp. Typed values a request carries as OkHttp tags.
package com.drake.net.tag

import kotlin.reflect.KType

sealed class NetTag {
    /** Name of the file a download is saved under. */
    class DownloadFileName(val value: String?) : NetTag()

    /** Folder a download is saved in. */
    class DownloadFileDir(val value: String?) : NetTag()

    /** The type the response is to be converted into. */
    class RequestKType(val value: KType?) : NetTag()
}
