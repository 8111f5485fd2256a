/*
 * Keeps retrying to focus a view and raise the keyboard from the main looper, holding the view
 * only weakly so that a closed screen ends the retries. The BlurImageView constructor builds a
 * mode-0 instance with no view and no handler, whose run only logs.
 */
package app.ui.focus

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.log.Logger
import java.lang.ref.WeakReference
import razerdp.blur.BlurImageView

/**
 * Requests focus and the soft keyboard for a view, retrying every 100 ms
 * a limited number of times.
 */
class FocusRetryRunnable : Runnable {

    private val mode: Int
    private val inputFlags: Int
    private val viewRef: WeakReference<View>?
    private val handler: Handler?
    private val blurView: BlurImageView?
    private var retryCount: Int

    constructor(view: View, inputFlags: Int) {
        mode = 1
        this.inputFlags = inputFlags
        viewRef = WeakReference(view)
        handler = Handler(Looper.getMainLooper())
        blurView = null
        // Decremented before the check, so a view that keeps failing is tried 10 times: the first
        // run plus 9 reposts, as the count goes from 9 down to 1.
        retryCount = 10
    }

    constructor(targetView: BlurImageView, blurInfo: View) {
        mode = 0
        blurView = targetView
        inputFlags = blurInfo.width
        retryCount = blurInfo.height
        viewRef = null
        handler = null
    }

    /**
     * Only mode-1 instances have a handler, so calling this in mode 0 would throw.
     */
    fun scheduleRetry() {
        retryCount--
        if (retryCount > 0) {
            handler!!.postDelayed(this, 100)
        }
    }

    override fun run() {
        when (mode) {
            0 -> {
                Logger.log(4, "放弃模糊，可能是已经移除了布局")
                return
            }

            else -> {
                val view = viewRef!!.get() ?: return
                // A view that cannot take focus in touch mode is dropped without a retry.
                if (!view.isFocusable || !view.isFocusableInTouchMode) {
                    return
                }

                val requested = view.requestFocus()
                if (!requested) {
                    scheduleRetry()
                    return
                }

                val context = view.context ?: return

                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                // The view must be the input method's active target before showSoftInput can work,
                // so an inactive view is retried.
                if (!imm.isActive(view)) {
                    scheduleRetry()
                    return
                }

                val shown = imm.showSoftInput(view, inputFlags)
                if (!shown) {
                    scheduleRetry()
                }
            }
        }
    }
}
