/*
 * Wraps one MutableLiveData so observers see each config value posted to it.
 */
package app.state

import androidx.lifecycle.MutableLiveData

/** Publishes the current config to its observers. */
class ConfigHolder {
    @JvmField val liveData = MutableLiveData<Any?>()
}
