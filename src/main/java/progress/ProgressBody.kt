package progress

import android.os.Handler
import okhttp3.ResponseBody

/** The body of an image download from [url], with the handler [tracker] its progress goes to. */
class ProgressBody(
    @JvmField val url: String,
    @JvmField val responseBody: ResponseBody,
    @JvmField val tracker: Handler
)
