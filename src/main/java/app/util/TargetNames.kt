package app.util

object TargetNames {
    /** A readable name for a processor output target (1 preview, 2 video capture, 4 image capture). */
    @JvmStatic
    fun describe(target: Int): String {
        val names = ArrayList<String>()
        if (target and 1 != 0) names.add("PREVIEW")
        if (target and 2 != 0) names.add("VIDEO_CAPTURE")
        if (target and 4 != 0) names.add("IMAGE_CAPTURE")
        return if (names.isEmpty()) "UNKNOWN" else names.joinToString("|")
    }
}
