package app.dispatch2

import app.coroutine.CoroutineTask

/** The scope a task's catch and finally blocks are handed. */
typealias TaskScope = CoroutineTask
