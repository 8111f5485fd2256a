/*
 * Clips a RecyclerView's children to a rounded rectangle the size of the view. The path is rebuilt
 * whenever the size changes and is applied around child drawing, so rows scrolling past the
 * corners are cut off.
 */
package com.telrilix.securebrowser.base.widget.roundrecyclerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.telrilix.securebrowser.R

/**
 * A RecyclerView whose rows are clipped to rounded corners (dimen_12dp).
 */
class RoundCornerRecyclerview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private val radius = resources.getDimension(R.dimen.dimen_12dp)
    private val clipPath = Path()
    private val bounds = RectF()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        bounds.set(0f, 0f, w.toFloat(), h.toFloat())
        clipPath.reset()
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW)
    }

    override fun dispatchDraw(canvas: Canvas) {
        val save = canvas.save()
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
        // Restoring the saved count lifts the clip, so the scrollbars and foreground drawn after
        // the children are not clipped.
        canvas.restoreToCount(save)
    }
}
