package app.callback

import app.dialog.BookmarkDialog

/** Receives the text sent from an input dialog, with the dialog it came from. */
typealias InputCallback = (String, BookmarkDialog) -> Unit
