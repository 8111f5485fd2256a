package app.build

/** A built field description. */
typealias BuildResult = app.encoding.FieldSpec
