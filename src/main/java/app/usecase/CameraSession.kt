/*
 * Shared state for handing over a result: subclasses guard pendingSession and pendingResult with
 * lock and pass results on through deliver.
 */
package app.usecase

/**
 * A session whose result may arrive before anyone takes it: the result waits in [pendingResult]
 * until it is handed to [deliver], under [lock].
 */
abstract class CameraSession {
    @JvmField val lock = Any()

    @JvmField var pendingSession: Any? = null

    @JvmField var pendingResult: Any? = null

    abstract fun deliver(result: Any)
}
