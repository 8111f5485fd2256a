package app.logging

/** How much LoggingInterceptor writes for each call. */
enum class LogLevel {
    /** Nothing. */
    NONE,

    /** Method, URL and status line. */
    BASIC,

    /** BASIC plus the headers. */
    HEADERS,

    /** HEADERS plus the bodies. */
    BODY
}
