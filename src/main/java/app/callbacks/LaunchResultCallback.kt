package app.callbacks

/**
 * Results of the pages started for their result: [app.dispatch3.ListenerDispatcher] (kind 15 is the
 * download list coming back to the personal page: a chosen saved page is handed on and the page closes).
 */
typealias LaunchResultCallback = app.dispatch3.ListenerDispatcher
