package app.scanner

/** The codes found in one analysed frame. */
typealias ScanResult = app.analyze.ScanResult
