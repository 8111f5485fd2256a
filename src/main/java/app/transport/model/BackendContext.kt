package app.transport.model

/** Where events are sent. */
typealias BackendContext = app.transport.TransportContext
