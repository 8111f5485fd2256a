package app.ui

/**
 * Handles a fragment delivered as one value, for example through an observer. Observers wrapping it
 * (FunctionObserver) forward each value to invoke.
 */
interface FragmentEventHandler : (Any?) -> Any?
