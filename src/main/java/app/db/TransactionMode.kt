package app.db

/** How a transaction takes its lock (the word after BEGIN). */
enum class TransactionMode { DEFERRED, IMMEDIATE }
