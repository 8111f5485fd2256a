package app.futures

/** The start of a chain of steps that each run once the previous future is done. */
class FutureSequence private constructor(@JvmField val future: ResultFuture) {
    companion object {
        /** A null future counts as one that already completed with null. */
        @JvmStatic
        fun from(future: ResultFuture?): FutureSequence = FutureSequence(future ?: ResultFuture.immediate(null))
    }
}
