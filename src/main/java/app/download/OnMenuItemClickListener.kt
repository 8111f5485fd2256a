package app.download

/** The offline list's row wiring: [target] handles a tap, [onLongClick] a long press. */
class OnMenuItemClickListener(val target: Any?, val onLongClick: OnItemViewClickListener)
