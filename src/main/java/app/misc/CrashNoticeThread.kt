/*
 * A one-shot thread that shows the crash toast from a thread with its own looper.
 */
package app.misc

import android.os.Looper
import android.widget.Toast

/**
 * Tells the user the app has crashed while the crash handler collects its report: a thread with
 * its own looper shows a toast and keeps the looper running until the process is killed.
 */
class CrashNoticeThread(private val handler: CrashHandler) : Thread("crash-notice") {
    override fun run() {
        // Without a context no toast is shown and the thread ends at once.
        val context = handler.context ?: return
        Looper.prepare()
        Toast.makeText(context, "Sorry, the app has stopped and will close.", Toast.LENGTH_LONG).show()
        // show needs the looper prepared above, and loop keeps the thread serving it; loop does
        // not return on its own.
        Looper.loop()
    }
}
