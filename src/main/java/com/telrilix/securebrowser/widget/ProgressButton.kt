/*
 * Draws a translucent bar from the left edge, sized by progress, and then lets the text view draw
 * its text on top of it.
 */
package com.telrilix.securebrowser.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A button that fills with the progress of a download and shows its text. state: 0 idle,
 * 1 running, 2 stopped (the fill stays where it stopped).
 */
class ProgressButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    var state: Int = 0

    /** 0 to 100. */
    var progress: Float = 0f
        /**
         * Written only through showProgress, which clamps it to 0 to 100.
         */
        private set

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#661A73E8") }
    private val rect = RectF()

    init {
        gravity = android.view.Gravity.CENTER
    }

    /** Shows text and a fill of progress percent (0 to 100); the button counts as running. */
    fun showProgress(text: String, progress: Int) {
        showProgress(text, progress.toFloat())
    }

    fun showProgress(text: String, progress: Float) {
        state = 1
        this.progress = progress.coerceIn(0f, 100f)
        // Below 1 percent the text shows with no number; e.g. 42.7 shows as "text 42%", because
        // toInt cuts off the fraction.
        setText(if (this.progress >= 1f) "$text ${this.progress.toInt()}%" else text)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // State 0 or zero progress draws no bar; a stopped button (state 2) keeps its bar.
        if (state != 0 && progress > 0f) {
            // The bar's width scales with progress: 50 on a button 200px wide fills 100px.
            rect.set(0f, 0f, width * progress / 100f, height.toFloat())
            canvas.drawRect(rect, fillPaint)
        }
        // The text view draws after the fill, so the text stays above the bar.
        super.onDraw(canvas)
    }
}
