package dialog

/** The app's custom dialog, under the name the area list uses. */
typealias DialogBuilder = app.dialog.DialogBuilder
