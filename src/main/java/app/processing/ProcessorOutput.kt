package app.processing

import app.dispatch3.OutputTarget

/** The outputs a surface processor produced, by the target they feed. */
class ProcessorOutput(@JvmField val outputs: Map<Int, OutputTarget>)
