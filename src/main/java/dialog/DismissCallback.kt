package dialog

/** The last step of dismissing an anchored dialog, once its exit animation has ended. */
class DismissCallback(@JvmField val impl: AnchoredDialog.Impl)
