package app.apk

/**
 * The file is not a zip archive with an APK Signing Block where one is expected.
 */
class ApkParseException(message: String) : Exception(message)
