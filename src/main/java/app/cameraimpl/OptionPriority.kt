package app.cameraimpl

import androidx.camera.core.impl.Config

/** How strongly an option's value holds against other values for it. */
typealias OptionPriority = Config.OptionPriority
