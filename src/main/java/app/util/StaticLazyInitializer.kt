package app.util

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson

/**
 * Initializers of values shared by the screens, selected by kind: 20 a handler of the main
 * thread, 21 a Gson instance. Any other kind gives null.
 */
class StaticLazyInitializer(private val kind: Int) : () -> Any? {

    override fun invoke(): Any? = when (kind) {
        20 -> Handler(Looper.getMainLooper())
        21 -> Gson()
        else -> null
    }
}
