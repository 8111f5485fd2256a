package app.settings

/** Taps and long presses on history rows: [HistoryItemListener]. */
typealias HistoryRefreshCallback = HistoryItemListener
