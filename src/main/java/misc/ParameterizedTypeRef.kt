package misc

/** The `List<element>` type description that JSON parsing takes (see [app.misc.ListTypeToken]). */
typealias ParameterizedTypeRef = app.misc.ListTypeToken
