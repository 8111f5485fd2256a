package app.camera

import android.graphics.PointF

/** A request to focus (and meter) on [points], cancelled after [autoCancelDurationMs]. */
class FocusRequest(@JvmField val points: List<PointF>, @JvmField val autoCancelDurationMs: Long = 5000L)
