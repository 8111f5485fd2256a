package app.state

/**
 * Handles a state change delivered as one value, for example through an observer. Observers wrapping it
 * (FunctionObserver) forward each value to invoke.
 */
interface StateChangeHandler : (Any?) -> Any?
