/*
 * Holds the preview stream state in LiveData, starting at IDLE.
 */
package app.preview

import androidx.lifecycle.MutableLiveData
import app.cameraview.PreviewStreamState

/** Publishes the preview's stream state; repeating the current state publishes nothing. */
open class StreamStateObserver(@JvmField val streamState: MutableLiveData<PreviewStreamState> = MutableLiveData(PreviewStreamState.IDLE)) {
    fun updateStreamState(state: PreviewStreamState) {
        // Compares with the current value, not one still pending from postValue, which is
        // delivered later on the main thread.
        if (streamState.value != state) streamState.postValue(state)
    }
}
