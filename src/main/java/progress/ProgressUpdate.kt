package progress

/** [bytesRead] bytes of [body] have been read so far. */
class ProgressUpdate(@JvmField val body: ProgressBody, @JvmField val bytesRead: Long)
