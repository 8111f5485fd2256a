package app.prefs

/**
 * What a search screen keeps of its suggestion feature. Kind 17: awesomeBarFeature is the
 * AwesomeBarFeature bound to the screen's awesome bar.
 */
class SuggestionFeatureHolder(@JvmField val awesomeBarFeature: Any?, @JvmField val kind: Int)
