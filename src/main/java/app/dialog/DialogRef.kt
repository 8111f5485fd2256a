/*
 * Lets posted tasks such as DialogShowAction close a dialog without knowing its type.
 */
package app.dialog

/** A shown dialog that can be closed from a click handler or a posted task. */
interface DialogRef {
    fun dismiss()
}
