package app.processing

/** What a processor output is for (see TargetNames) and its format. */
class ProcessorSpec(@JvmField val outputTarget: Int, @JvmField val format: Int = 0)
