package app.cameracore

import androidx.camera.core.MeteringPoint

/**
 * Where to focus ([afPoints]), meter exposure ([aePoints]) and white balance ([awbPoints]);
 * cancelled again after [autoCancelMillis] when that is positive.
 */
class MeteringRequest(
    @JvmField val afPoints: List<MeteringPoint>,
    @JvmField val aePoints: List<MeteringPoint> = emptyList(),
    @JvmField val awbPoints: List<MeteringPoint> = emptyList(),
    @JvmField val autoCancelMillis: Long = 5000L,
)
