/*
 * Held in LiveData, so observers receive the latest result in step with their lifecycle.
 */
package app.scanner

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The scanner screen's state: the latest scan result (null when a frame had none). */
class ScanViewModel : ViewModel() {
    @JvmField val scanResult = MutableLiveData<Any?>()
}
