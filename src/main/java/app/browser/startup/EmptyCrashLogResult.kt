/*
 * Returns a fixed JSON result with code 1002 saying the crash log is empty.
 */
package app.browser.startup

class EmptyCrashLogResult {

    fun run(): String {
        return "{\"code\":1002,\"msg\":\"crashLog is empty!\"}"
    }
}
