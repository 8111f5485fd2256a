package app.fallback

import android.util.Log

/** Run when a renderer task fails; kind 1 logs that the renderer could not be set up. */
class FallbackAction(@JvmField val kind: Int) : Runnable {
    override fun run() {
        if (kind == 1) Log.w("GlRenderer", "Renderer init failed; the output stays blank")
    }
}
