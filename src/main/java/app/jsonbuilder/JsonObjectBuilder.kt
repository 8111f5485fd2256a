/*
 * A chainable wrapper around a JSONObject that takes the value before the key. As with
 * JSONObject.put, a null value in putString removes the key.
 */
package app.jsonbuilder

import org.json.JSONObject

/** Builds a JSON object. Each put takes the value first, then the key. */
class JsonObjectBuilder {
    private val json = JSONObject()

    fun putInt(value: Int, key: String): JsonObjectBuilder {
        json.put(key, value)
        return this
    }

    fun putString(value: String?, key: String): JsonObjectBuilder {
        json.put(key, value)
        return this
    }

    override fun toString(): String = json.toString()
}
