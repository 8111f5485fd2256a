package app.errors

import java.io.IOException

/** An IOException passed on unchecked. */
class WrappedIOException(cause: IOException) : RuntimeException(cause)
