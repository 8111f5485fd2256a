package app.background

/** Hands out the pooled connections that transactions run on (see [TransactionRunnerImpl]). */
interface ValueProvider
