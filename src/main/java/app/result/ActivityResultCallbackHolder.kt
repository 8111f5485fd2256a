/*
 * Sets delivered before running onDelivered, so that action already sees it as true.
 */
package app.result

/** Told once a launched activity's result has been delivered, so it can drop the launch. */
class ActivityResultCallbackHolder(@JvmField val onDelivered: Runnable?) {
    @JvmField var delivered = false

    fun onResultDelivered() {
        delivered = true
        onDelivered?.run()
    }
}
