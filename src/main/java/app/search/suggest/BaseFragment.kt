package app.search.suggest

/** The search screen's base is the app's view fragment, which FrameLayoutActivity hosts. */
typealias BaseFragment = app.update.BaseViewFragment
