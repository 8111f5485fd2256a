/*
 * Adds a null-skipping switch to the encoder maps inherited from EncoderBuilder.
 */
package app.json

import app.logging.EncoderBuilder

/** Encoders for JSON output; with [ignoreNullValues] null fields are left out. */
class JsonEncoderBuilder : EncoderBuilder() {
    @JvmField var ignoreNullValues = false
}
