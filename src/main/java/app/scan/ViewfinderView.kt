/*
 * Switches between two states held in points. With points empty it draws the scanning frame; with
 * points present it draws tappable dots and turns taps into index callbacks. showResultPoints and
 * showScanner switch the state, and each one redraws.
 */
package app.scan

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Draws over the camera preview: a scanning frame while scanning, or the result points to tap
 * once codes were found. A tap within 32 dp of a point reports that point's index.
 */
class ViewfinderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val density = resources.displayMetrics.density
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
    }
    private val pointPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#1E88E5")
        style = Paint.Style.FILL
    }
    private var points: List<Point> = emptyList()
    private var onItemClickListener: ((Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        onItemClickListener = listener
    }

    /** Stops the scanning frame and shows the points to choose from. */
    fun showResultPoints(points: List<Point>) {
        // Copied, so later changes to the caller's list do not move the dots.
        this.points = ArrayList(points)
        invalidate()
    }

    /** Clears the points and shows the scanning frame again. */
    fun showScanner() {
        points = emptyList()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (points.isEmpty()) {
            // A centred square of 65% of the shorter side; on 1080 by 1920 px it is 702 px wide,
            // with its corner at 189, 609.
            val side = minOf(width, height) * 0.65f
            val left = (width - side) / 2
            val top = (height - side) / 2
            canvas.drawRect(left, top, left + side, top + side, framePaint)
        } else {
            for (point in points) {
                canvas.drawCircle(point.x.toFloat(), point.y.toFloat(), 16 * density, pointPaint)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no points, touches are not consumed and reach the views beneath. With points, every
        // event is consumed, including ACTION_DOWN, which is needed to receive the later
        // ACTION_UP.
        if (points.isEmpty() || event.action != MotionEvent.ACTION_UP) return points.isNotEmpty()
        val radius = 32 * density
        points.forEachIndexed { index, point ->
            val dx = event.x - point.x
            val dy = event.y - point.y
            // Compares squared distances. At density 3 the radius is 96 px, so a tap 50 px right
            // and 50 px below a point hits (5000 ≤ 9216). The first point in list order wins.
            if (dx * dx + dy * dy <= radius * radius) {
                onItemClickListener?.invoke(index)
                return true
            }
        }
        return true
    }
}
