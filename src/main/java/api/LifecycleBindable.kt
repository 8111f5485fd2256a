package api

/** Marks an API object that can be tied to a lifecycle (see AutoClosingObserver). */
interface LifecycleBindable
