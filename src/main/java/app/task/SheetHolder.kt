/*
 * Declares a sheet's state and its hide and finish actions, plus two holder contracts that expose
 * the sheet to code acting on its state.
 */
package app.task

/** A sheet whose [state] decides what is done with it. */
interface Sheet {
    val state: Int

    /** Hides the sheet; [animate] false hides it at once. */
    fun invoke(animate: Boolean)

    fun finish()
}

/** Holds a sheet that is hidden when it is found collapsed (state 4). */
interface SheetHolder {
    val sheet: Sheet
}

/** Holds a sheet that is finished when it is found in state 9. */
interface SheetOwner {
    val sheet: Sheet
}
