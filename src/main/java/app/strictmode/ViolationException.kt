package app.strictmode

/** A fragment strict-mode violation; with the death penalty it is thrown on the main thread. */
typealias ViolationException = androidx.fragment.app.strictmode.Violation
