/*
 * Fires on the focus scheduler but moves its work onto the controller's executor, where the focus
 * state is changed. The focusSequence check is made after that hop.
 */
package app.camera

/**
 * A scheduled task of focus run [workId]: kind 0 ends the run as not focused (timeout), kind 1
 * cancels focus and metering (auto-cancel). A task of an earlier run does nothing.
 */
class FocusTimeoutTask(@JvmField val focus: FocusController, @JvmField val workId: Long, @JvmField val kind: Int) : Runnable {
    override fun run() {
        focus.control.executor.execute {
            if (workId == focus.focusSequence) {
                if (kind == 0) focus.completeFocus(false) else focus.cancelFocusAndMetering()
            }
        }
    }
}
