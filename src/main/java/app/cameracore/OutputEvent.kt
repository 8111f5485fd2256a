package app.cameracore

import app.dispatch3.OutputTarget

/** Tells an output's consumer that [output] should now be closed. */
class OutputEvent(@JvmField val output: OutputTarget)
