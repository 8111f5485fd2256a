package app.misc

import app.dispatch3.TaskRunnable
import com.telrilix.securebrowser.ppa.AndroidApplication
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref

class VpnTimeoutTask(
    val done: Ref.BooleanRef,
    val timer: Timer,
    val application: AndroidApplication,
    val callback: (Any?, Any?) -> Unit,
) : TimerTask() {

    /**
     * Runs on the Timer thread. The callback work is posted to the main looper, so it runs on the
     * main thread.
     */
    override fun run() {
        // The check and the set are one step, so only one of this task and the connection result
        // reports.
        if (synchronized(done) { !done.element.also { done.element = true } }) {
            timer.cancel()
            VpnStarter.mainHandler.post(TaskRunnable(6, application, callback))
        }
    }
}
