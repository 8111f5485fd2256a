/*
 * Handles its own touch stream. A down records the raw pointer position and the view's position. A
 * move becomes a drag only past the system touch slop, and then moves the view by the pointer's
 * raw offset, clamped to the parent's bounds. An up either animates the button to the nearer side
 * or performs a click, and in both cases schedules the fade five seconds later; each new down
 * cancels a pending fade and restores full opacity. Raw coordinates are used because view-relative
 * ones would shift as the view moves.
 */
package com.telrilix.securebrowser.widget.floatingview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.appcompat.widget.AppCompatImageView
import app.dispatch2.TaskRunnable
import kotlin.math.abs

/**
 * A round floating button the user can drag inside its parent. A drag ends at the nearer side
 * edge; a touch that does not move is a click. [fadeRunnable] fades the button out (posted on
 * [fadeHandler] by its users).
 */
class DragFloatActionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /** The handler fade-outs are posted on (main thread). */
    val fadeHandler = Handler(Looper.getMainLooper())

    /** Fades the button to 30% opacity. */
    val fadeRunnable: Runnable = TaskRunnable(this, 15)

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downRawX = 0f
    private var downRawY = 0f
    private var startX = 0f
    private var startY = 0f
    private var dragging = false

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without a View parent there are no bounds to clamp to, so the default handling takes
        // over.
        val parentView = parent as? View ?: return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = event.rawX
                downRawY = event.rawY
                startX = x
                startY = y
                dragging = false
                alpha = 1f
                fadeHandler.removeCallbacks(fadeRunnable)
                // Returning true on down is what delivers the moves and the up of the same gesture
                // here.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downRawX
                val dy = event.rawY - downRawY
                // Once past the slop the gesture stays a drag until the next down, even if the
                // pointer comes back.
                if (!dragging && (abs(dx) > touchSlop || abs(dy) > touchSlop)) dragging = true
                if (dragging) {
                    // coerceAtLeast(0) keeps the range valid when the button is larger than its
                    // parent; otherwise coerceIn would throw.
                    x = (startX + dx).coerceIn(0f, (parentView.width - width).toFloat().coerceAtLeast(0f))
                    y = (startY + dy).coerceIn(0f, (parentView.height - height).toFloat().coerceAtLeast(0f))
                }
                return true
            }
            MotionEvent.ACTION_UP -> {
                if (dragging) {
                    // The button settles at the nearer side edge.
                    val toLeft = x + width / 2f < parentView.width / 2f
                    animate().x(if (toLeft) 0f else (parentView.width - width).toFloat()).setDuration(200).start()
                } else {
                    performClick()
                }
                fadeHandler.postDelayed(fadeRunnable, 5000)
                return true
            }
            // A cancelled gesture leaves the button where it is, with no snap, no click and no
            // fade scheduled.
            MotionEvent.ACTION_CANCEL -> {
                dragging = false
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean = super.performClick()

    override fun onDetachedFromWindow() {
        // Drops a pending fade so the runnable does not run after the view has left the window.
        fadeHandler.removeCallbacks(fadeRunnable)
        super.onDetachedFromWindow()
    }
}
