package app.effects

/** The format the renderer reads camera frames in. */
enum class FrameFormat {
    DEFAULT,
    YUV,
}
