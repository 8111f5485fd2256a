/*
 * Mutable settings that LoggingInterceptor reads on each call.
 */
package app.httplog

import app.logging.LogLevel

/**
 * Settings of LoggingInterceptor: how much is logged (level), which side is logged (type: 1
 * requests, 2 responses, 3 both) and the headers added to every request.
 */
class LogConfig {
    var level: LogLevel = LogLevel.BASIC
    /**
     * Tested as bit flags, so 3 is 1 | 2.
     */
    var type: Int = 3
    val headers: MutableMap<String, String> = LinkedHashMap()
}
