/*
 * Reads each key from the wrapped CameraCharacteristics by way of the store. The unchecked cast
 * only restates the value type the key already carries.
 */
package app.capture

import android.hardware.camera2.CameraCharacteristics

/** The characteristics of one camera, read by key. */
class CameraCharacteristicsWrapper(characteristics: CameraCharacteristics) {
    @JvmField val store = CharacteristicsStore(characteristics)

    @Suppress("UNCHECKED_CAST")
    fun <T> getCharacteristic(key: CameraCharacteristics.Key<T>): T = store.source.get(key) as T
}

/** Where a [CameraCharacteristicsWrapper] reads from. */
class CharacteristicsStore(@JvmField val source: CameraCharacteristics)
