/*
 * Holds one empty implementation of each interface, created once and shared.
 */
package ui.dialog

/**
 * The default network log storage and policy of NetClient.
 */
object LogDefaults {
    val storage: LogStorage = object : LogStorage {}
    val policy: LogPolicy = object : LogPolicy {}
}
