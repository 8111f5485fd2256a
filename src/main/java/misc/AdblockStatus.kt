/*
 * The flag is read from AppSettings on every call, so callers see its latest value.
 */
package misc

import app.misc.AppSettings

/**
 * Whether ad blocking is switched on, as last saved by the ad-block settings screen.
 */
object AdblockStatus {
    @JvmStatic
    fun isEnabled(): Boolean = AppSettings.adblockEnabled
}
