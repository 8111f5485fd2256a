package app.download

/** A row handler of the offline list: [target] handles the row, [longClick] says whether it is the long press. */
class OnItemViewClickListener(val target: Any?, val longClick: Boolean)
