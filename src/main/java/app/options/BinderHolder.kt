package app.options

/** Holds the binder of a dialog's text editor. */
class BinderHolder(@JvmField val binder: Any?)
