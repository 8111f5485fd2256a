/*
 * The maps are typed Any? and are cast where they are used.
 */
package app.logging

/**
 * Encoders by class: [objectEncoders] maps a class to the [ValueEncoder] of its fields,
 * [valueEncoders] a class to a function that turns a value into a plain one (number, string,
 * boolean). [fallbackEncoder] is used for a class without an encoder.
 */
abstract class EncoderBuilder {
    @JvmField var objectEncoders: Any? = HashMap<Any?, Any?>()
    @JvmField var valueEncoders: Any? = HashMap<Any?, Any?>()
    @JvmField var fallbackEncoder: Any? = null

    /**
     * Registering the same class again replaces its encoder. The cast fails if objectEncoders has
     * been set to something other than a HashMap.
     */
    @Suppress("UNCHECKED_CAST")
    fun registerEncoder(type: Class<*>, encoder: ValueEncoder) {
        (objectEncoders as HashMap<Any?, Any?>)[type] = encoder
    }
}
