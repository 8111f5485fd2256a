/*
 * Handles taps on links in a TextView. On touch down it finds the AgreementLinkSpan under the
 * finger, flags it pressed and redraws; on up or cancel it clears that flag. Every event still
 * goes to LinkMovementMethod, and a RuntimeException from it is caught. The pressed span is kept
 * between events, so the release reaches the same span even if the finger has moved.
 */
package com.telrilix.securebrowser.base.utils

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView
import app.startup.ui.AgreementLinkSpan

/**
 * LinkMovementMethod that marks the touched AgreementLinkSpan as pressed while the finger is down
 * (so it draws its pressed color), and keeps a failing link from crashing the screen.
 */
class SafeLinkMovementMethod : LinkMovementMethod() {

    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL; it is null when the touch
     * began off a link.
     */
    private var pressedSpan: AgreementLinkSpan? = null

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                pressedSpan = findSpan(widget, buffer, event)?.also {
                    it.isPressed = true
                    widget.invalidate()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                pressedSpan?.let {
                    it.isPressed = false
                    widget.invalidate()
                }
                pressedSpan = null
            }
        }
        return try {
            super.onTouchEvent(widget, buffer, event)
        } catch (e: RuntimeException) {
            // A failed click leaves no selection behind, and returning false reports the event as
            // unhandled.
            Selection.removeSelection(buffer)
            false
        }
    }

    private fun findSpan(widget: TextView, buffer: Spannable, event: MotionEvent): AgreementLinkSpan? {
        val layout = widget.layout ?: return null
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val line = layout.getLineForVertical(y)
        val offset = layout.getOffsetForHorizontal(line, x.toFloat())
        return buffer.getSpans(offset, offset, AgreementLinkSpan::class.java).firstOrNull()
    }
}
