package app.viewbinding

/** A view binding of the app, under the name the fragment binding delegate uses. */
typealias Binding = app.update.Binding
