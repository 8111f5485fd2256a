package camera.core

/** The session configuration of one camera use case. */
typealias SessionConfig = androidx.camera.core.impl.SessionConfig

/** The surface one camera use case streams to. */
typealias SurfaceConfig = androidx.camera.core.impl.SurfaceConfig

/** The configuration of one camera use case. */
typealias UseCaseConfig = androidx.camera.core.impl.UseCaseConfig<*>

/**
 * One use case of a camera as its registry keeps it: its surface, configuration, session and
 * capture types, whether it is attached to the camera, and any extra state the camera keeps
 * with it.
 */
class UseCaseEntry(
    @JvmField val surfaceConfig: SurfaceConfig,
    @JvmField val useCaseConfig: UseCaseConfig,
    @JvmField val sessionConfig: SessionConfig,
    @JvmField val items: List<*>
) {
    @JvmField var attached = false
    @JvmField var extra: Any? = null
}

/** The configurations of the attached use cases, collected in order. */
class AttachState {
    @JvmField val configs = ArrayList<UseCaseConfig>()

    fun add(config: UseCaseConfig) {
        configs.add(config)
    }
}
