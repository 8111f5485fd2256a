/*
 * Implements ParameterizedType by hand, so Gson can be given List of elementClass, with no owner
 * type, as a target.
 */
package app.misc

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/** Describes `List<elementClass>` for JSON parsing. */
class ListTypeToken(val elementClass: Class<*>) : ParameterizedType {
    override fun getRawType(): Type = List::class.java
    override fun getOwnerType(): Type? = null
    override fun getActualTypeArguments(): Array<Type> = arrayOf(elementClass)
}
