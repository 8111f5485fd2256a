package app.encoding

import app.util.BaseFragment

/** A field's name and its encoding properties (keyed by property type). */
class FieldSpec(@JvmField val name: String, @JvmField val properties: Map<Class<*>, BaseFragment>) {
    fun getProperty(type: Class<*>): BaseFragment? = properties[type]

    override fun toString(): String = "FieldDescriptor{name=$name, properties=${properties.values}}"
}
