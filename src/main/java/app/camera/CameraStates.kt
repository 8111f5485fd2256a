/*
 * Names the Int states a camera can be in and maps them to log text and to end-of-run cases. The
 * names array is indexed by state value, so its order must match the constants.
 */
package app.camera

/** The states a [CameraInstance] goes through, as stored in its state field. */
object CameraStates {
    const val INITIALIZED = 0
    const val PENDING_OPEN = 1
    const val CLOSING = 2
    const val RELEASING = 3
    const val REOPENING = 4
    const val OPENING = 5
    const val OPENED = 6
    const val CONFIGURED = 7
    const val RELEASED = 8

    private val names = arrayOf(
        "INITIALIZED", "PENDING_OPEN", "CLOSING", "RELEASING", "REOPENING",
        "OPENING", "OPENED", "CONFIGURED", "RELEASED",
    )

    /**
     * Values outside 0..8 fall back to a generic name; for example, 9 gives "UNKNOWN(9)".
     */
    @JvmStatic
    fun describe(state: Int): String = names.getOrNull(state) ?: "UNKNOWN($state)"

    /**
     * The case a state falls in once an open-config-and-close run ends: 1 closing, 4 releasing,
     * 6 reopening, 0 any other state.
     */
    @JvmStatic
    fun indexOf(state: Int): Int = when (state) {
        // Example: CLOSING (2) gives 1, RELEASING (3) gives 4, REOPENING (4) gives 6 and OPENED
        // (6) gives 0.
        CLOSING -> 1
        RELEASING -> 4
        REOPENING -> 6
        else -> 0
    }
}
