// Stand-in for king LogX (com.king.logx), not the library itself: written for this project over
// android.util.Log. The tag is the calling class's simple name.
package com.king.logx

import android.util.Log

object LogX {

    private const val DEFAULT_TAG = "LogX"

    private fun tag(): String {
        val caller = Throwable().stackTrace.firstOrNull { it.className != LogX::class.java.name }
        return caller?.className?.substringAfterLast('.')?.substringBefore('$') ?: DEFAULT_TAG
    }

    private fun format(message: String?, args: Array<out Any?>): String =
        if (message == null) "null" else if (args.isEmpty()) message else String.format(message, *args)

    @JvmStatic
    fun d(message: String?, vararg args: Any?) {
        Log.d(tag(), format(message, args))
    }

    @JvmStatic
    fun w(t: Throwable?) {
        Log.w(tag(), t)
    }

    @JvmStatic
    fun e(t: Throwable?) {
        Log.e(tag(), t?.message, t)
    }
}
