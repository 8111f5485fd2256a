package app.processing

/** A processing step with two camera inputs. */
class DualProcessorNode : ProcessorNode()
