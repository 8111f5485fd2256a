package app.dispatch3

/** One visited page: its address and title. */
class HistoryItem(@JvmField val url: String, @JvmField val title: String?)
