package app.futures

/** Completes the future of [completer]: with a value on success, with the error on failure. */
class CompleterCallback(@JvmField val completer: Completer) {
    fun onSuccess(value: Any?) {
        completer.set(value)
    }

    fun onFailure(throwable: Throwable) {
        completer.setException(throwable)
    }
}
