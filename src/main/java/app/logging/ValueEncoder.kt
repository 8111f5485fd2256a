/*
 * A functional interface, so encoders can be lambdas, as LogEncoderConfig registers them.
 */
package app.logging

/** Writes the named fields of [value] into [fields], in field order. */
fun interface ValueEncoder {
    fun encode(value: Any, fields: MutableMap<String, Any?>)
}
