package app.progress

import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Download progress listeners, attached to a request as its tag. Each is called with the bytes
 * read so far and the content length (-1 when unknown).
 */
class ProgressTag : ConcurrentLinkedQueue<(Long, Long) -> Unit>()
