/*
 * A thin wrapper around one reusable Gson instance; Gson's exceptions reach the caller.
 */
package app.json

import com.google.gson.Gson

/** Reads and writes objects as JSON with Gson. */
class JsonParser {
    private val gson = Gson()

    fun fromJson(type: Class<*>, json: String): Any? = gson.fromJson(json, type)

    fun toJson(value: Any?): String? = gson.toJson(value)
}
