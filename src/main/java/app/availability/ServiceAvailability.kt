/*
 * A single shared instance answers isAvailable, which returns true for any feature it is given.
 */
package app.availability

/** Which optional services (features) this install can use; all are available on this build. */
class ServiceAvailability private constructor() {
    fun isAvailable(feature: ServiceFeature): Boolean = true

    companion object {
        @JvmStatic
        val instance = ServiceAvailability()
    }
}
