package com.telrilix.securebrowser.model

/** Whether an input field has been edited yet; the first focus selects its old text. */
class EditableState(var edited: Boolean)
