package app.progress

import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Upload progress listeners, attached to a request as its tag. Each is called with the bytes
 * written so far and the content length (-1 when unknown).
 */
class UploadProgressTag : ConcurrentLinkedQueue<(Long, Long) -> Unit>()
