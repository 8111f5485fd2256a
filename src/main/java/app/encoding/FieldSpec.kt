package app.encoding

import app.util.ProtobufTag

/** A field's name and its encoding properties (keyed by property type). */
class FieldSpec(@JvmField val name: String, @JvmField val properties: Map<Class<*>, ProtobufTag>) {
    fun getProperty(type: Class<*>): ProtobufTag? = properties[type]

    override fun toString(): String = "FieldDescriptor{name=$name, properties=${properties.values}}"
}
