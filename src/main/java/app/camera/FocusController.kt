/*
 * Holds the state of a focus-and-metering run and turns tap points into camera metering regions. A
 * run ends through completeFocus, which FocusResultListener calls when AF settles and
 * FocusTimeoutTask calls on timeout. It can also end through cancelFocusAndMetering, which
 * FocusTimeoutTask uses for auto-cancel. Both paths clear the scheduled futures and drop the
 * completer, so a run is completed at most once.
 */
package app.camera

import android.graphics.Rect
import android.hardware.camera2.params.MeteringRectangle
import android.util.Rational
import androidx.camera.core.MeteringPoint
import app.cameracore.CancelledOperationException
import app.completion.ResultCompleter
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture

/**
 * Focus and metering of the camera of [control]: the regions in use, the run in progress (its
 * completer, timeout and auto-cancel) and the AF state seen last. Each run gets the next
 * [focusSequence] number. [aspectRatio] is the preview's, when known.
 */
class FocusController(
    @JvmField val control: CameraController,
    @JvmField val scheduler: ScheduledExecutorService,
    @JvmField val aspectRatio: Rational? = null,
) {
    @JvmField var active = false
    @JvmField var templateType = 1
    @JvmField var resultListener: ResultListener? = null
    @JvmField var focusCompleter: ResultCompleter? = null
    @JvmField var autoCancelFuture: ScheduledFuture<*>? = null
    @JvmField var focusTimeoutFuture: ScheduledFuture<*>? = null
    @JvmField var afRects = emptyArray<MeteringRectangle>()
    @JvmField var aeRects = emptyArray<MeteringRectangle>()
    @JvmField var awbRects = emptyArray<MeteringRectangle>()
    @JvmField var triggeringAf = false
    @JvmField var afComplete = false
    @JvmField var focusSuccessful = false
    @JvmField var afState = 0
    /**
     * FocusTimeoutTask compares its workId with this value when it runs, so tasks left over from
     * older runs do nothing.
     */
    @JvmField var focusSequence = 0L

    /**
     * The regions of [cropRegion] around [points] (x, y and size as fractions of the crop region),
     * at most [maxRegions]; points outside the crop region are left out.
     */
    fun toMeteringRectangles(points: List<MeteringPoint>, maxRegions: Int, aspectRatio: Rational, cropRegion: Rect, meteringMode: Int): List<MeteringRectangle> {
        if (points.isEmpty() || maxRegions <= 0) return emptyList()
        val rects = ArrayList<MeteringRectangle>()
        for (point in points) {
            // The limit counts kept regions only, so a skipped point does not use up a slot.
            if (rects.size >= maxRegions) break
            // Points outside the unit square are dropped, not clamped.
            if (point.x < 0f || point.x > 1f || point.y < 0f || point.y > 1f) continue
            val centerX = cropRegion.left + point.x * cropRegion.width()
            val centerY = cropRegion.top + point.y * cropRegion.height()
            val halfWidth = point.size * cropRegion.width() / 2
            val halfHeight = point.size * cropRegion.height() / 2
            // Example: crop (0, 0, 1000, 800) and a point at (0.5, 0.5) with size 0.1 give centre
            // (500, 400) and half sizes 50 and 40, so the region is (450, 360, 550, 440); at x
            // 0.98 the right edge of 1030 is clamped to 1000.
            val rect = Rect(
                maxOf(cropRegion.left, (centerX - halfWidth).toInt()),
                maxOf(cropRegion.top, (centerY - halfHeight).toInt()),
                minOf(cropRegion.right, (centerX + halfWidth).toInt()),
                minOf(cropRegion.bottom, (centerY + halfHeight).toInt()),
            )
            // A region squeezed to zero width or height by clamping is left out; every kept region
            // carries the maximum weight.
            if (rect.width() > 0 && rect.height() > 0) rects.add(MeteringRectangle(rect, MeteringRectangle.METERING_WEIGHT_MAX))
        }
        return rects
    }

    /** Ends the run in progress with [success] and drops its scheduled tasks. */
    fun completeFocus(success: Boolean) {
        // Both scheduled tasks are cancelled first, so neither fires into the next run.
        focusTimeoutFuture?.cancel(true)
        focusTimeoutFuture = null
        autoCancelFuture?.cancel(true)
        autoCancelFuture = null
        focusCompleter?.set(success)
        // Clearing the completer makes a later call leave the finished future alone.
        focusCompleter = null
    }

    /** Stops the run in progress and goes back to the camera's own regions. */
    fun cancelFocusAndMetering() {
        // Removing the listener stops FocusResultListener from completing the run after the
        // cancel.
        resultListener?.let { control.resultDispatcher.listeners.remove(it) }
        resultListener = null
        focusTimeoutFuture?.cancel(true)
        focusTimeoutFuture = null
        autoCancelFuture?.cancel(true)
        autoCancelFuture = null
        afRects = emptyArray()
        aeRects = emptyArray()
        awbRects = emptyArray()
        triggeringAf = false
        // Asking for a new config lets the cleared regions reach the camera.
        control.updateSessionConfig()
        // The waiter sees the run fail with CancelledOperationException instead of completing with
        // false.
        focusCompleter?.setException(CancelledOperationException("Cancelled by cancelFocusAndMetering()"))
        focusCompleter = null
    }
}
