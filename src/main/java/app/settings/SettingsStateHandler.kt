package app.settings

/**
 * Handles a settings state delivered as one value, for example through an observer. Observers wrapping it
 * (FunctionObserver) forward each value to invoke.
 */
interface SettingsStateHandler : (Any?) -> Any?
