package decoration

/** The thin divider between the rows of the area list. */
typealias AreaItemDecoration = app.widget.ListDecoration
