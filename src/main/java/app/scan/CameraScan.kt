/*
 * Volatile, so a write on any thread is seen by every later read.
 */
package app.scan

/**
 * Scanning state of a scan screen: frames are analysed only while analyzeEnabled is true.
 */
class CameraScan {
    @Volatile
    var analyzeEnabled = true
}
