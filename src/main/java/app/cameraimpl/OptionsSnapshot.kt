package app.cameraimpl

import androidx.camera.core.impl.OptionsBundle

/** Options of a capture that no longer change. */
typealias OptionsSnapshot = OptionsBundle
