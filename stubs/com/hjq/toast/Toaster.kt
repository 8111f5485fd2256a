// Stand-in for the Toaster library (com.hjq.toast), not the library itself: written for this
// project over Android's own Toast, with only the members the app calls.
package com.hjq.toast

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.widget.Toast

object Toaster {

    private var application: Application? = null
    private var debugMode = false
    private var gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
    private var xOffset = 0
    private var yOffset = 0
    private var gravitySet = false
    private var current: Toast? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun init(application: Application) {
        this.application = application
    }

    @JvmStatic
    fun setDebugMode(debug: Boolean) {
        debugMode = debug
    }

    @JvmStatic
    fun setGravity(gravity: Int, xOffset: Int, yOffset: Int) {
        this.gravity = gravity
        this.xOffset = xOffset
        this.yOffset = yOffset
        gravitySet = true
    }

    /** Shows [text] as a short toast; texts longer than 20 characters are shown as long ones. */
    @JvmStatic
    fun show(text: CharSequence?) {
        val app = application ?: throw IllegalStateException("Toaster has not been initialized")
        if (text == null || text.isEmpty()) return
        if (debugMode) Log.d("Toaster", text.toString())
        val task = Runnable {
            current?.cancel()
            val duration = if (text.length > 20) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
            val toast = Toast.makeText(app, text, duration)
            if (gravitySet) toast.setGravity(gravity, xOffset, yOffset)
            current = toast
            toast.show()
        }
        if (Looper.myLooper() == Looper.getMainLooper()) task.run() else mainHandler.post(task)
    }
}
