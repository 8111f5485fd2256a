package app.transport

/** The transport context an upload is for. */
typealias TransportTarget = TransportContext
