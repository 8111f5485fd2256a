package app.serialization

/** A response that could not be read as the expected format. */
class MalformedResponseException(message: String?, cause: Throwable? = null) : RuntimeException(message, cause)
