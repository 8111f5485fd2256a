package binding

/** The area list's adapter. */
typealias AreaAdapter = app.binding.AreaListAdapter
