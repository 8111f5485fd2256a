package app.cameraimpl

import androidx.lifecycle.Observer

/** Observes a published state. */
typealias StateObserver = Observer<Any?>
