package app.util

/** The key under which a field's protobuf tag is kept. */
class ProtobufTagKey
