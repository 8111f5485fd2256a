package app.future

import app.concurrent.FutureCompleter
import app.surface.OutputSurface

/** Receives the output surface a processor produced, or why it could not. */
class ResultSink(@JvmField val completer: FutureCompleter<Any?>) {
    fun complete(surface: OutputSurface) {
        completer.set(surface)
    }

    fun fail(throwable: Throwable) {
        completer.setException(throwable)
    }
}
