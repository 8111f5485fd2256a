package future

import java.util.concurrent.Future

/** The pending result of a task; cancel(true) interrupts it. */
interface TaskFuture<V> : Future<V>
