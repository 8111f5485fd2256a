package app.options

/** A value stored under a key in an options table. */
interface OptionValue
