package app.settings

/**
 * Handles a changed setting delivered as one value, for example through an observer. Observers wrapping it
 * (FunctionObserver) forward each value to invoke.
 */
interface SettingsChangeHandler : (Any?) -> Any?
