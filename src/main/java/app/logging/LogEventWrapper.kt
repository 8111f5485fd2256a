package app.logging

import app.records.LogRecord

/** The top-level object that is encoded for a [LogRecord]. */
class LogEventWrapper(@JvmField val record: LogRecord)
