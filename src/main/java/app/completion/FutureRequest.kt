package app.completion

import app.futures.ResultFuture

/** A request waiting on [future]. */
class FutureRequest(@JvmField val future: ResultFuture = ResultFuture())
