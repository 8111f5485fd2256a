/*
 * Single callback run when a popup is confirmed; it receives no data.
 */
package app.popup

/** Told when the user confirms a popup. */
interface ConfirmListener {
    fun onConfirm()
}
