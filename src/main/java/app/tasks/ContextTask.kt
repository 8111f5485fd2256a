/*
 * A Runnable that, for kind 1, broadcasts the RETRY action to the app's own package only.
 */
package app.tasks

import android.content.Context
import android.content.Intent

/**
 * Kind 1 sends the package-local "retry" broadcast for [context]; other kinds do nothing.
 */
class ContextTask(@JvmField val context: Context, @JvmField val kind: Int) : Runnable {
    override fun run() {
        if (kind == 1) {
            // The action is the package name plus ".RETRY", and setPackage limits delivery to this
            // app's receivers.
            context.sendBroadcast(Intent(context.packageName + ".RETRY").setPackage(context.packageName))
        }
    }
}
