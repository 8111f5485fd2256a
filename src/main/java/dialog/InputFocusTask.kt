package dialog

/** Gives the input dialog's text field the focus and the keyboard once it is shown. */
class InputFocusTask(@JvmField val impl: InputDialogImpl)
