package app.image

/** The size and rotation of an analysed frame. */
typealias ScanImageInfo = app.analyze.ScanResult.ImageInfo
