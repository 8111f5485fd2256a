/*
 * Takes over uncaught-exception handling for the process. For a real throwable, it starts a notice
 * thread, gathers the app version and Build fields, appends the full stack and cause chain, and
 * saves the text in CrashLogPrefs.crashLog. Unless a null throwable is passed to the previous
 * handler, every path then waits three seconds and kills the process.
 */
package app.misc

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import kotlin.system.exitProcess

object CrashHandler : Thread.UncaughtExceptionHandler {
    /**
     * Both fields are assigned by BaseApplication. The context is dereferenced with !! once a
     * non-null throwable arrives, so it must be set before then.
     */
    var defaultHandler: Thread.UncaughtExceptionHandler? = null
    var context: Context? = null
    /**
     * Entries persist across calls within the process. Because this is a HashMap, report lines
     * come out in no fixed order.
     */
    val infoMap = HashMap<String, String>()

    init {
        SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault())
    }

    override fun uncaughtException(t: Thread, ex: Throwable?) {
        // A null throwable is only forwarded to the previous handler; if none is stored, control
        // falls through to the sleep and kill.
        if (ex == null) {
            val handler = defaultHandler
            if (handler != null) {
                handler.uncaughtException(t, ex)
                return
            }
        } else {
            CrashNoticeThread(this).start()

            val context = context!!

            val infoMap = infoMap
            try {
                val pi = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES)
                if (pi != null) {
                    val versionName = pi.versionName ?: "null"
                    val versionCode = pi.versionCode.toString() + ""
                    infoMap["\nversionName："] = versionName
                    infoMap["\nversionCode："] = versionCode
                }
            } catch (e: PackageManager.NameNotFoundException) {

            }

            // Each static field of Build is read reflectively, and any field that fails to read is
            // skipped silently.
            val fields = Build::class.java.declaredFields
            for (field in fields) {
                try {
                    field.isAccessible = true
                    infoMap["\n" + field.name + "："] = field.get(null).toString()
                } catch (e: Exception) {
                }
            }

            ex.printStackTrace()
            val sb = StringBuilder()
            for ((key, value) in infoMap) {
                // Each key already starts with a newline and ends in a full-width colon, so every
                // entry prints on its own line.
                sb.append(key).append("=").append(value)
            }
            val sw = StringWriter()
            val pw = PrintWriter(sw)
            ex.printStackTrace(pw)

            var cause: Throwable? = ex.cause
            // 循环着把所有的异常信息写入writer中
            while (cause != null) {
                cause.printStackTrace(pw)
                cause = cause.cause
            }
            pw.close()
            sb.append(sw.toString())

            CrashLogPrefs.crashLog = sb.toString()
        }

        try {
            // The pause gives the notice thread and the preference write time to run before the
            // process is killed.
            Thread.sleep(3000)
        } catch (e: InterruptedException) {
        }

        android.os.Process.killProcess(android.os.Process.myPid())
        exitProcess(1)
    }
}
